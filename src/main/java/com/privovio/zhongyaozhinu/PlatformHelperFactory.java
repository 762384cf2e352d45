/*
 * Constructing one registers it as the shared factory, and its getPlatform then returns a new
 * PlatformHelper on each call.
 */
package com.privovio.zhongyaozhinu;

import android.util.Log;

public class PlatformHelperFactory extends  PlatformBaseFactory
{
	PlatformHelperFactory()
	{
		registerFactory(this);
	}
	
	@Override
	public PlatformBase getPlatform()
	{
		Log.d("unity", "befor PlatformHelperFactory() getPlatform");
		return new PlatformHelper();
	}
}
