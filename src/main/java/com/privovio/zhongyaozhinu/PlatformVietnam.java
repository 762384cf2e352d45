/*
 * A PlatformBase that overrides nothing and keeps every base behaviour.
 */
package com.privovio.zhongyaozhinu;

public class PlatformVietnam extends PlatformBase
{
}
