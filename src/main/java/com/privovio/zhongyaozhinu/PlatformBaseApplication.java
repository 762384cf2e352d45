/*
 * Application subclass whose onCreate adds nothing beyond the framework default.
 */
package com.privovio.zhongyaozhinu;

import android.app.Application;

public class PlatformBaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
