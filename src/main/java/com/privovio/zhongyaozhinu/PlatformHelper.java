/*
 * Platform layer for one channel, extending PlatformVietnam, that binds game requests to
 * MobileSdk. onCreate initializes MobileSdk with GlobalParam values and starts its tracking calls.
 * The unity_* handlers called by the game trigger login, purchase, widget and token calls, and
 * subExData reacts to player events. Results come back two ways: activity results are routed to
 * MobileSdk by request code, and MobileSdk invokes the callback objects held in final fields.
 * Login outcomes go to PlatformBase.getPlatform(), widget actions trigger a profile fetch or
 * logout, and purchase and server-select results are only logged.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.content.Intent;

import com.dravibex.gamesdk.callback.AppsFlyerTrackingFinished;
import com.dravibex.gamesdk.callback.BuyItemFinished;
import com.dravibex.gamesdk.callback.FbTrackingFinished;
import com.dravibex.gamesdk.callback.GATrackingFinished;
import com.dravibex.gamesdk.callback.GetProfileFinished;
import com.dravibex.gamesdk.callback.LoginFinished;
import com.dravibex.gamesdk.callback.SelectServerFinished;
import com.dravibex.gamesdk.callback.WidgetActionFinished;
import com.dravibex.gamesdk.entities.MobileSdkConfig;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.entities.WidgetAction;
import com.dravibex.gamesdk.network.entities.BuyItemResultData;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.online.MobileSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper extends PlatformVietnam
{
	@Override
	public int getplatformId()
	{
		return GlobalParam.PLATFORM_ID;
	}

    @Override
    public boolean iscompressbundle()
    {
        return false;
    }
	
	@Override
	public String getplatformName()
	{
		return GlobalParam.PLATFORM_NAME;
	}
	
	
	public PlatformHelper()
	{
	
	}
	
	/**
	 * super runs first. Then only the four request codes this class passes to MobileSdk are
	 * forwarded, so results for other codes stop at the superclass.
	 */
	@Override
	protected void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(context, requestCode, resultCode, data);
        switch (requestCode)
        {
        case REQUEST_CODE_LOGIN:
        case REQUEST_CODE_PAYMENT:
        case REQUEST_CODE_SWITCH_ACCOUNT:
        case REQUEST_CODE_GET_PROFILE:
            MobileSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            break;
        default:
            break;
        }
	}
	
	 
	
	@Override
	public void onCreate(Activity context)
	{
		super.onCreate(context);
      
		// Init comes first so the tracking calls below run against a configured instance.
		MobileSdkConfig sdkConfig = new MobileSdkConfig();
        sdkConfig.setAppId(GlobalParam.APP_ID);
        sdkConfig.setEndPointIp(GlobalParam.END_POINT_IP);
        sdkConfig.setEndPointPort(GlobalParam.END_POINT_PORT);
        MobileSdk.getInstance().init(context, sdkConfig);
        
        //doFbTracking
        try
        {
        // Each tracking call sits in its own try, so an exception from one does not skip the next.
        // Only exceptions thrown during the call are caught; callback results are just logged.
        MobileSdk.getInstance().doFbTracking(context, new FbTrackingFinished() {
            @Override
            public void onResult(SdkResult result) {
                SdkLog.d("doFbTracking", result.getMessage());
                super.onResult(result);
            }
        });
        }
        catch (Exception e)
        {
        	SdkLog.d("obsidian", " fbtracking exception!!!!!!");
        }
        

        try
        {
        MobileSdk.getInstance().doGaTracking(context, getClass().getName(), new GATrackingFinished() {
            @Override
            public void onResult(SdkResult result) {
                SdkLog.d("doGaTracking", result.getMessage());
                super.onResult(result);
            }
        });
        }
        catch (Exception e)
        {
        	SdkLog.d("unity", "doGaTracking error");
        }
        
        try
        {
        MobileSdk.getInstance().doAppsFlyerTracking(context, new AppsFlyerTrackingFinished() {
            @Override
            public void onResult(SdkResult result) {
                SdkLog.d("doAppsFlyerTracking", result.getMessage());
                super.onResult(result);
            }
        }); 
        }
        catch (Exception e)
        {
        	SdkLog.d("unity", "doGaTracking error");
        }        
        

        

	}
	
	/**
	 * super.subExData runs first, and a negative zone id skips every branch below. type is
	 * compared with equals, so a null type throws.
	 */
	@Override public void subExData(String type,playerInfo p)
	{
		super.subExData(type, p);
		
		if(p.getZoneId() >=0)
		{
	    if (type.equals("enterServer"))
	    {
    	 // This branch reads the inherited player field, not p, so it depends on the state the
    	 // superclass holds after the call above.
    	 MobileSdk.getInstance().doSelectServer(ctx, "" + player.getZoneId(), onSelectServerFinished);
        
    
    	//data: show toolbar
    	//用户情况
        String jsonWdiget = "{\"serverid\":" + player.getZoneId()  + ",\"roleid\":\"" + player.getRoleId()  
             + "\",\"rolename\":" + JSONObject.quote(player.getRoleName())
             + ",\"rolelevel\":" + player.getRoleLv()   
        	+ "}";
         // For zone 3, role id "r1", name Hero and level 10, the string built above is
         // {"serverid":3,"roleid":"r1","rolename":"Hero","rolelevel":10}. JSONObject.quote adds
         // the quotes around the name.
         SdkLog.d("unity", jsonWdiget);

		 MobileSdk.getInstance().doShowWidget(ctx, jsonWdiget, onWigetActionFinished);
	    }
	    
	    
	    // Level tracking fires only at levels 20, 25, 30, 38 and 50, so a jump from 19 to 21
	    // reports nothing. Both the level and the role id are sent as decimal strings.
	    if (type.equals("levelUp"))
	    {
	    //track doTrackingLevel 
	  	if (  p.getRoleLv() == 20  ||
 		      p.getRoleLv() == 25  ||
 		      p.getRoleLv() == 30  ||
 		      p.getRoleLv() == 38  ||
             p.getRoleLv() == 50 )
           {
             String level = "" + p.getRoleLv();
             String sid   = "" + p.getRoleId();
             try
             {
             SdkLog.d("unity", "success doTrackingLevel");
     	     MobileSdk.getInstance().doTrackingLevel(level, sid);
             }
             catch (Exception e)
             {
             	SdkLog.d("doTrackingLevel", "error");
             }
         }
        }
	    
	    // Registration tracking is sent on every createRole event with a non-negative zone.
	    if (type.equals("createRole"))
	    {
	    //track doTrackingRegistration

             try
             {
             SdkLog.d("unity", "success doTrackingRegistration");
     	     MobileSdk.getInstance().doTrackingRegistration();
             }
             catch (Exception e)
             {
             	SdkLog.d("doTrackingRegistration", "error");
             }
         }
        }
	     
	}
	
	
	/**
	 * Request codes handed to MobileSdk. They are matched again in onActivityResult, so each must
	 * stay distinct and listed there.
	 */
	private final int REQUEST_CODE_LOGIN = 10000;
	private final int REQUEST_CODE_PAYMENT = 10001;
	private final int REQUEST_CODE_SWITCH_ACCOUNT = 10002;
	private final int REQUEST_CODE_GET_PROFILE = 10003;
	private String accesstoken = null;
	
	/**
	 * Reads access_token from the game's JSON. getString throws JSONException if the key is
	 * missing, and a null object, which unitycall passes for empty params, fails before MobileSdk
	 * is reached.
	 */
	@Override public void 	unity_antiaddiction(JSONObject jsonobj)throws JSONException
	{
		super.unity_antiaddiction(jsonobj);
		SdkLog.d("unity", "access_token received");
        accesstoken = jsonobj.getString("access_token");
        
		MobileSdk.getInstance().doSetAccessToken(accesstoken);
	} 
	
	@Override public void 	unity_closetoolbar(JSONObject jsonobj) throws JSONException
	{
		MobileSdk.getInstance().doHideWidget();
	} 
	/**
	 * Order: superclass init, then InitFinish, then update tracking, whose exceptions are logged
	 * and swallowed.
	 */
	@Override public void 	unity_init(JSONObject jsonobj) throws JSONException
	{
		super.unity_init(jsonobj);
        InitFinish();
        
        //track doTrackingUpdate
        try
        {
        MobileSdk.getInstance().doTrackingUpdate();
        }
        catch (Exception e)
        {
        	SdkLog.d("doTrackingUpdate", "error");
        }        
	} 
	
	
	
	@Override public void 	unity_login(JSONObject jsonobj) throws JSONException
	{
		super.unity_login(jsonobj);
		// Success or failure arrives later through onLoginFinished.
		MobileSdk.getInstance().doLogin(ctx, REQUEST_CODE_LOGIN, onLoginFinished);
	
	} 
	
	
	
	@Override public void 	unity_playerinfo(JSONObject jsonobj) throws JSONException
	{
		super.unity_playerinfo(jsonobj);
	      if (jsonobj != null)
	      {
	    	  String api = jsonobj.getString(API);
	    	  if (api.equals(LOGINSUCCESS))
	    	  {	 		
	    	  }
	      }
	} 
	/**
	 * Takes buyid as an int and order as a string, and does not call the superclass. For zone 3,
	 * buyid 7, role id "r1", name Hero, order "o9" and level 10, the payment JSON is
	 * {"serverid":3,"itemid":7,"characterid":"r1","charactername":"Hero","orderid":"o9","characterlevel":10}.
	 */
	@Override public void 	unity_recharge(JSONObject jsonobj) throws JSONException
	{
    	//充值
	 
		int itemId = jsonobj.getInt("buyid");
		String order = jsonobj.getString("order");

        String jsonPayment = "{\"serverid\":" + player.getZoneId()  + ",\"itemid\":" + itemId + ",\"characterid\":\"" + player.getRoleId()  
        + "\",\"charactername\":" + JSONObject.quote(player.getRoleName())
        + ",\"orderid\":\"" + order 
        + "\",\"characterlevel\":" + player.getRoleLv() 
        +"}";
        SdkLog.d("unity", jsonPayment);

		// REQUEST_CODE_PAYMENT is one of the codes onActivityResult forwards to MobileSdk, and
		// onBuyItemFinished is the callback given for the result.
		MobileSdk.getInstance().doBuyItem(ctx, jsonPayment, REQUEST_CODE_PAYMENT, onBuyItemFinished);

        
	} 
	
	@Override public void 	unity_showtoolbar(JSONObject jsonobj) throws JSONException
	{
	}
	
    /**
     * On failure the platform is told through LoginFailed. On success it gets the combined token
     * built below.
     */
    private final LoginFinished onLoginFinished = new LoginFinished() {
        @Override
        public void onResult(SdkResult result, UserSession session) {
            // The token string is "<request token>&uin=<user id>", e.g. "abc&uin=42".
            if (result.isSuccess())
            {
            	String requestToken = session.getRequestToken();
            	PlatformBase.getPlatform().LoginSuccess(requestToken  + "&uin=" + session.getUserId());
            }
            else
            {
            	PlatformBase.getPlatform().LoginFailed();
            }
        }
    };
    
    
    
    /**
     * Only logs the outcome; nothing is passed back to the platform from this callback.
     */
    private final BuyItemFinished onBuyItemFinished = new BuyItemFinished() {
        @Override
        public void onResult(SdkResult result, BuyItemResultData data)
        {
            if (result.isFailure())
            {
                SdkLog.d("BuyItemFinished", "error "+result.getMessage());
            }
            else
            {
                SdkLog.d("BuyItemFinished", "success "+data.toString());
            }
        }
    };
    
    
    /**
     * Flags are checked independently, so one action can both fetch a profile and log out. The
     * profile request uses REQUEST_CODE_GET_PROFILE, which onActivityResult forwards back to
     * MobileSdk.
     */
    private final WidgetActionFinished onWigetActionFinished = new WidgetActionFinished()
    {
        @Override
        public void onResult(SdkResult result, WidgetAction data)
        {
            super.onResult(result, data);
            if (data.isGetProfile())
            {
                MobileSdk.getInstance().doGetProfile(ctx, REQUEST_CODE_GET_PROFILE, onGetProfileFinished);
            }
            if (data.isLogout()) {
                 LogoutSuccess();
            }
            if (data.isShowNewsEvent())
            {
            }
            if (data.isShowSupport())
            {
            }
        }
    };
    
    private final GetProfileFinished onGetProfileFinished = new GetProfileFinished()
    {
        @Override
        public void onResult(SdkResult result)
        {
            if (result.isFailure())
            {
            }
        }
    };    
 
    /**
     * Logs success or failure of the doSelectServer call made in subExData; no state changes.
     */
    private final SelectServerFinished onSelectServerFinished = new SelectServerFinished()
    {
        @Override
        public void onResult(SdkResult result) {
			if (result.isFailure())
            {
                SdkLog.d("SelectServerFinished ", "error "+result.getMessage());
            }
            else
            {
                SdkLog.d("SelectServerFinished ", "success"+result.getMessage());
            }
        }
    }; 
}
