/*
 * Process-wide helper, reached through GetInstance, that joins strings with a separator and lists
 * running process names; Initialize must receive an Activity before GetRunningProcessNames is
 * called.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class AndroidUtils {
	/**
	 * Holder class, so the instance is built on the first GetInstance call under the JVM's
	 * class-initialization locking.
	 */
	private static class SingletonWrapper 
	{
	   private static AndroidUtils instance = new AndroidUtils();
	}
	
	public static AndroidUtils GetInstance()
	{
		return SingletonWrapper.instance;
	}

	/**
	 * An empty array gives null. Otherwise each element gets the separator appended and the last
	 * one is trimmed, so {"a","b"} with '|' gives "a|b".
	 */
	public String FormatStringArray(String[] array, char ch)
	{
		String temp = null;
		
		if (array.length < 1)
		{
			temp = null;
		}
		else
		{
			temp = new String("");
			
			for (String s : array)
			{
				temp += s + ch;
			}
			
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	public String GetRunningProcessNames()
	{
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
		String[] strArray = new String[l.size()];
		int index = 0;

		for (RunningAppProcessInfo s : l)
		{
			strArray[index++] = s.processName;
		}
		
		return FormatStringArray(strArray, '|');
	}
	
	public void Initialize(Activity ctx)
	{
		this.ctx = ctx;
	}
	
	private AndroidUtils()
	{
		
	}
	
	private Activity ctx = null;

}
