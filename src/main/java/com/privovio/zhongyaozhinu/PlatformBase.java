/*
 * Routes calls from the game, named by string, to overridable unity_ handlers, and sends events
 * back to GAME_OBJECT through UnityPlayer.UnitySendMessage. getPlatform caches the single object
 * the factory builds, so whichever subclass the factory returns receives every call. unitycall
 * handles actions that return nothing, and unitySyncReturnCall handles those whose answer is a
 * string. unity_playerinfo merges JSON into the kept player record and passes it, with the event
 * name, to the subExData hook. The other handlers and the lifecycle methods do nothing here.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the game's C# side and the platform. One instance per process.
 */
public class PlatformBase
{
	private static String TAG = "PlatformBase";

	/** The game object that receives every event sent to the game. */
	public static final String GAME_OBJECT = "PlatformCallback";

	/** Key of the event name in unity_playerinfo's JSON. */
	public static final String API = "api";
	public static final String LOGINSUCCESS = "loginSuccess";

	/**
	 * Filled on the first getPlatform call and reused after that.
	 */
	private static PlatformBase s_pPlatform = null;

	public Activity ctx = null;
	/**
	 * Kept between playerinfo calls, so any key a later call leaves out keeps its earlier value.
	 */
	protected playerInfo player = new playerInfo();

	/**
	 * Taken once from the shared factory and kept, since the factories build a new object on
	 * every call.
	 */
	public static PlatformBase getPlatform()
	{
		if (s_pPlatform == null)
		{
			s_pPlatform = PlatformBaseFactory.sharedPlatformFactory().getPlatform();
		}
		return s_pPlatform;
	}

	public void setMainActivity(Activity activity)
	{
		ctx = activity;
	}

	public int getplatformId()
	{
		return 0;
	}

	public String getplatformName()
	{
		return "";
	}

	public boolean iscompressbundle()
	{
		return false;
	}

	public void subExData(String type, playerInfo p)
	{
		// The base hook ignores type and only keeps p as the player.
		player = p;
	}

	/**
	 * Runs unity_<action>. An unknown action or a JSONException from the handler is logged, not
	 * thrown to the game.
	 */
	public void unitycall(String action, JSONObject param)
	{
		try
		{
			if (action.equals("init"))
			{
				unity_init(param);
			}
			else if (action.equals("login"))
			{
				unity_login(param);
			}
			else if (action.equals("playerinfo"))
			{
				unity_playerinfo(param);
			}
			else if (action.equals("recharge"))
			{
				unity_recharge(param);
			}
			else if (action.equals("showtoolbar"))
			{
				unity_showtoolbar(param);
			}
			else if (action.equals("closetoolbar"))
			{
				unity_closetoolbar(param);
			}
			else if (action.equals("antiaddiction"))
			{
				unity_antiaddiction(param);
			}
			else
			{
				SdkLog.d(TAG, "unitycall unknown action: " + action);
			}
		}
		catch (JSONException e)
		{
			// Only JSONException is caught here; any other exception from a handler reaches the
			// caller.
			Log.e(TAG, "unitycall " + action + " bad json", e);
		}
	}

	public String unitySyncReturnCall(String action, JSONObject param)
	{
		// Answers come back as text: in the base class getplatformId gives "0", iscompressbundle
		// gives "false", and an unknown action gives "".
		if (action.equals("getplatformId"))
		{
			return String.valueOf(getplatformId());
		}
		if (action.equals("getplatformName"))
		{
			// String.valueOf turns a null name into "null".
			return String.valueOf(getplatformName());
		}
		if (action.equals("iscompressbundle"))
		{
			return String.valueOf(iscompressbundle());
		}
		SdkLog.d(TAG, "unitySyncReturnCall unknown action: " + action);
		return "";
	}

	public void unity_init(JSONObject jsonobj) throws JSONException
	{
	}

	public void unity_login(JSONObject jsonobj) throws JSONException
	{
	}

	/**
	 * Keys are playerInfo's field names; a missing key keeps the player's current value.
	 */
	public void unity_playerinfo(JSONObject jsonobj) throws JSONException
	{
		if (jsonobj == null)
		{
			return;
		}
		// Each opt call falls back to the current value, so {"api":"enterServer","zoneId":3} sets
		// zoneId to 3 and leaves every other field as it was.
		player.accountid = jsonobj.optLong("accountid", player.accountid);
		player.sdkUserID = jsonobj.optString("sdkUserID", player.sdkUserID);
		player.sdkUserName = jsonobj.optString("sdkUserName", player.sdkUserName);
		player.roleId = jsonobj.optLong("roleId", player.roleId);
		player.roleName = jsonobj.optString("roleName", player.roleName);
		player.roleLevel = jsonobj.optLong("roleLevel", player.roleLevel);
		player.zoneId = jsonobj.optLong("zoneId", player.zoneId);
		player.zoneName = jsonobj.optString("zoneName", player.zoneName);
		player.balance = jsonobj.optLong("balance", player.balance);
		player.vip = jsonobj.optLong("vip", player.vip);
		player.partyName = jsonobj.optString("partyName", player.partyName);
		// getString throws when "api" is missing. By then the fields above are already updated,
		// subExData is skipped, and unitycall logs the error.
		subExData(jsonobj.getString(API), player);
	}

	public void unity_recharge(JSONObject jsonobj) throws JSONException
	{
	}

	public void unity_showtoolbar(JSONObject jsonobj) throws JSONException
	{
	}

	public void unity_closetoolbar(JSONObject jsonobj) throws JSONException
	{
	}

	public void unity_antiaddiction(JSONObject jsonobj) throws JSONException
	{
	}

	public void InitFinish()
	{
		// The second argument names the method called on GAME_OBJECT; events that carry no data
		// send an empty string.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "InitFinish", "");
	}

	public void LoginSuccess(String token)
	{
		// LoginSuccess carries the token as its argument.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "LoginSuccess", token);
	}

	public void LoginFailed()
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "LoginFailed", "");
	}

	public void LogoutSuccess()
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "LogoutSuccess", "");
	}

	public void onCreate(Activity context)
	{
	}

	public void onDestroy(Activity context)
	{
	}

	public void onPause(Activity context)
	{
	}

	public void onResume(Activity context)
	{
	}

	public void onRestart(Activity context)
	{
	}

	public void onStart(Activity context)
	{
	}

	public void onStop(Activity context)
	{
	}

	public void onNewIntent(Activity context, Intent intent)
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	protected void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
	{
	}
}
