/*
 * Asks ActivityManager whether the app's own process is in the foreground.
 */
package com.privovio.tool;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class ApkInfoTool
{
	/**
	 * True when a process named as the app's package is in the foreground.
	 */
	public static boolean isRunningForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (processes == null)
		{
			return false;
		}
		String packageName = context.getPackageName();
		for (RunningAppProcessInfo info : processes)
		{
			// The name must equal the package exactly, so a process whose name adds a ':' suffix
			// does not count.
			if (info.processName.equals(packageName)
					&& info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}
		return false;
	}
}
