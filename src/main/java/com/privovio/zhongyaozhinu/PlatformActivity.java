/*
 * Unity host activity that ties the game to the platform layer. onCreate installs
 * PlatformHelperFactory, then hands this activity to the object from PlatformBase.getPlatform()
 * and to AndroidUtils. Each later lifecycle callback is forwarded through
 * PlatformBase.getPlatform(). Most are forwarded after super, while onPause, onStop and onDestroy
 * are forwarded before super. Static unitycall and unitySyncCall turn the game's JSON text into a
 * JSONObject for the platform. readfile and getPersisitentDataPath reach assets and external
 * storage through the platform's ctx.
 */
package com.privovio.zhongyaozhinu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformActivity extends UnityPlayerNativeActivity {

	private static String TAG = "PlatformActivity";
	/**
	 * Returns the empty string when external storage is not mounted. Otherwise it returns the
	 * storage root plus "/" plus the package name, creating that directory if it is missing. Needs
	 * the platform's ctx to be set.
	 */
	public static String getPersisitentDataPath()
	{
		String sRet = null;
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			SdkLog.d(TAG, "getPersisitentDataPath  no sdcard!!!"); 
			sRet = "";
		}
		else
		{
			sRet = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  PlatformBase.getPlatform().ctx.getPackageName();
			Log.d(TAG, "getPersisitentDataPath  =" + sRet);  
			File path = new File(sRet);
			if (!path.exists() || !path.isDirectory()){
				path.mkdir();
			}
		}
		
		return sRet;
	}
	
	/**
	 * Looks up the current user's serial through reflection: Process.myUserHandle, then the user
	 * service's getSerialNumberForUser. Returns null when the service is absent or any reflective
	 * step throws.
	 */
	private String getUserSerial()
	{
		String sSerial = null;
		Object userManager = getSystemService(Context.USER_SERVICE);
		if(userManager == null)
		{
			Log.e(TAG, "userManager not exsit !!!");
		}
		else
		{
			try
			{
				Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class[]) null);
				Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
				
				Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
			
				long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
				sSerial = String.valueOf(userSerial);
			} 
			catch (NoSuchMethodException e) 
			{
		        Log.e(TAG, "", e);
		    }
			catch (IllegalArgumentException e) 
			{
		        Log.e(TAG, "", e);
		    }
		    catch (IllegalAccessException e) 
		    {
		        Log.e(TAG, "", e);
		    } catch (InvocationTargetException e)
		    {
		        Log.e(TAG, "", e);
		    }
		}
		
		return sSerial;
	}
	
	/**
	 * Reads a whole asset into an array sized by available(). Any failure, including a missing
	 * asset, yields an empty array instead of null.
	 */
	public static byte[] readfile(String filepath)
	{
		byte[] data = null;
		try (InputStream is = PlatformBase.getPlatform().ctx.getAssets().open(filepath))
         {
           int size = is.available();
           data = new byte[size];
           is.read(data);
         }
         catch (Exception e)
         {
             e.printStackTrace();
             data = new byte[0];
         }
		return data;
	}
	/**
	 * Synchronous variant of unitycall: the platform's string reply is handed back to the caller.
	 */
	public static String unitySyncCall(String action, String param)
	{
		JSONObject paramobj = null;
		String sRet = null;
		try {
			// An empty param string leaves paramobj null, and malformed JSON is also reduced to
			// null, so handlers receive null in both cases.
			if (param.length() > 0){
				paramobj 		= new JSONObject(param);
			}
		} catch (JSONException e) {
			paramobj 		= null;
			e.printStackTrace();
		}
		sRet = PlatformBase.getPlatform().unitySyncReturnCall(action, paramobj);
		
		return sRet;
	}	
	
	public static void unitycall(String action, String param)
	{
		JSONObject paramobj = null;
		try {
			if (param.length() > 0){
				paramobj 		= new JSONObject(param);
			}
		} catch (JSONException e) {
			paramobj 		= null;
			e.printStackTrace();
		}
		PlatformBase.getPlatform().unitycall(action, paramobj);
	}
	
	
	/**
	 * Runs in onCreate ahead of every getPlatform() use there.
	 */
	protected void InitFactory()
	{
		// the factory registers itself as the shared platform factory
	 	new PlatformHelperFactory();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformBase.getPlatform().onActivityResult(this, requestCode, resultCode, data);
    }

   
 

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        PlatformBase.getPlatform().onConfigurationChanged(newConfig);
    }
    
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	
    	try
    	{ 
    		// A failure inside the Unity activity's own setup is printed and swallowed, so the
    		// platform wiring below still runs.
    		super.onCreate(savedInstanceState);
    	} 
    	catch (Exception e) 
    	{ 
    		e.printStackTrace(); 
    	} 
    	
    	// Keeps the display awake for as long as this window is shown.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	InitFactory();
    	PlatformBase.getPlatform().setMainActivity(this);
        PlatformBase.getPlatform().onCreate(this);
        
        AndroidUtils android_util = AndroidUtils.GetInstance();
        // Gives AndroidUtils the Activity that GetRunningProcessNames needs.
        android_util.Initialize(this);
    }	
    
    
   
    @Override 
    public void onDestroy() { 
        PlatformBase.getPlatform().onDestroy(this);
        super.onDestroy(); 
    }

    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        PlatformBase.getPlatform().onNewIntent(this, intent);
    }
    
    @Override
    public void onPause()
    {
        PlatformBase.getPlatform().onPause(this);
        super.onPause();
    }
    @Override
    public void onRestart()
    {
        super.onRestart();
        PlatformBase.getPlatform().onRestart(this);
    }
    

    @Override
    public void onResume()
    {
        super.onResume();
        PlatformBase.getPlatform().onResume(this);
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        PlatformBase.getPlatform().onSaveInstanceState(outState);
    }
    

    @Override
    public void onStart()
    {
        super.onStart();
        PlatformBase.getPlatform().onStart(this);
    }
    
    
    @Override
    public void onStop()
    {
        PlatformBase.getPlatform().onStop(this);
        super.onStop();
    }
}
