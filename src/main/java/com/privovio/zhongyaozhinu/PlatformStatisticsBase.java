/*
 * Subclass of PlatformHelper adding only an unused tag and an empty constructor.
 */
package com.privovio.zhongyaozhinu;

public class PlatformStatisticsBase extends PlatformHelper {
	@SuppressWarnings("unused")
	private String TAG = PlatformStatisticsBase.class.getSimpleName();

	public PlatformStatisticsBase() {
	}
}
