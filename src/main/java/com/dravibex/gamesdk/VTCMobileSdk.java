/*
 * Acts as the game's single entry point into the SDK, as a lazily created singleton. The command
 * methods record the calling activity and usually a callback and a command name, then either start
 * an SDK activity for a result or hand the work to a new ServiceHandle. The host must forward
 * activity results to onActivityResult, which picks the callback by the last recorded command and
 * unwraps a serializable result extra from the returned intent. init must run first: it installs a
 * crash handler, puts the CP id from a raw properties resource into the config, and creates the
 * preferences wrapper. Other SDK classes read the stored callbacks, request codes, activity and
 * config through the public getters.
 */
package com.dravibex.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dravibex.activities.BaseActivity;
import com.dravibex.activities.PaymentActivity;
import com.dravibex.activities.ServiceHandle;
import com.dravibex.activities.UserActivity;
import com.dravibex.gamesdk.callback.ActiveGiftCodeFinished;
import com.dravibex.gamesdk.callback.AppsFlyerTrackingFinished;
import com.dravibex.gamesdk.callback.BuyItemFinished;
import com.dravibex.gamesdk.callback.ChangePassFinished;
import com.dravibex.gamesdk.callback.FacebookLoginFinished;
import com.dravibex.gamesdk.callback.FastLoginFinished;
import com.dravibex.gamesdk.callback.FbTrackingFinished;
import com.dravibex.gamesdk.callback.ForgotPasswordFinished;
import com.dravibex.gamesdk.callback.GATrackingFinished;
import com.dravibex.gamesdk.callback.GetProfileFinished;
import com.dravibex.gamesdk.callback.GetTransactionFinished;
import com.dravibex.gamesdk.callback.IABFinished;
import com.dravibex.gamesdk.callback.LoginFinished;
import com.dravibex.gamesdk.callback.LogoutFinished;
import com.dravibex.gamesdk.callback.PaymentFinished;
import com.dravibex.gamesdk.callback.RegisterFinished;
import com.dravibex.gamesdk.callback.SelectServerFinished;
import com.dravibex.gamesdk.callback.SwitchAccountFinished;
import com.dravibex.gamesdk.callback.WidgetActionFinished;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.MobileSdkConfig;
import com.dravibex.gamesdk.entities.WidgetAction;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidAppsFlyerTracking;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.result.BuyItemResponseResult;
import com.dravibex.gamesdk.result.LoginResponseResult;
import com.dravibex.gamesdk.result.PaymentResponseResult;
import com.dravibex.gamesdk.result.RegularResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.gamesdk.tracking.GAScreenName;
import com.dravibex.gamesdk.util.WidgetControl;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.CrashHandler;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.SharePref;
import com.dravibex.online.R;
import com.dravibex.online.servicesdk.VTCGameCenter;

import java.io.InputStream;
import java.util.Properties;

/**
 * Most methods write state through getInstance(), so callbacks, command and activity end up on the
 * singleton even when the method is reached through another reference.
 */
public class VTCMobileSdk implements IAndroidSdkWorker, IAndroidAppsFlyerTracking {
    
    /**
     * SDK Permission Require
     */
    public static final String[] SDK_GAME_PERMISSION_REQUIRE = new String[] {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE};
    /**
     * Permission for in-app billing, kept in an array apart from the general game permissions
     * above.
     */
    public static final String[] SDK_IAP_PERMISSION_REQUIRE = new String[] {"com.android.vending.BILLING"};
    
    /**
     * Holds the activity from init or from the latest command method, so it changes with every
     * call; widget creation, resource reads and version-code lookups use whichever activity was
     * passed last.
     */
    private Activity mContext;
    /**
     * Null until init runs, so getSharePref returns null before then.
     */
    private SharePref sharePref;
    
    private static VTCMobileSdk defaultInstance = null;
    private WidgetControl widgetControl;
    
    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static VTCMobileSdk getInstance() {
    	if (defaultInstance == null) {
    		synchronized (VTCMobileSdk.class) {
    			if (defaultInstance == null) {
    				defaultInstance = new VTCMobileSdk();
    			}
    		}
    	}
        return defaultInstance;

    }
    
    /**
     * One callback slot per operation; each command method overwrites its slot, so only the latest
     * caller of an operation is notified.
     */
    private ActiveGiftCodeFinished activeGiftCodeFinished = null;
    /**
     * Gift-code results from the UI flow are read from this slot by onActivityResult; the direct
     * ServiceHandle flow uses the slot above.
     */
    private ActiveGiftCodeFinished activeGiftCodeUIFinished = null;
    private LoginFinished loginFinished = null;
    private PaymentFinished paymentFinished = null;
    private IABFinished iabFinished = null;
    private SelectServerFinished selectServerFinished = null;
    private RegisterFinished registerFinished = null;
    private ChangePassFinished changePassFinished = null;
    private GetProfileFinished getProfileFinished = null;
    private ForgotPasswordFinished forgotPassFinished = null;
    private GetTransactionFinished getTransactionFinished = null;
    private WidgetActionFinished widgetActionFinished = null;
    private FacebookLoginFinished faceBookLoginFinished = null;
    private FastLoginFinished fastLoginFinished = null;
    private SwitchAccountFinished switchAccountFinished = null;
    private GATrackingFinished gaTrackingFinished = null;
    private FbTrackingFinished fbTrackingFinished = null;
    private AppsFlyerTrackingFinished appsFlyerTrackingFinished = null;
    private BuyItemFinished buyItemFinished = null;
    private LogoutFinished logoutFinished = null;
    
    /**
     * Static, so shared by every instance; doLogin and doSwitchAccount store their request codes
     * here for other classes to read through the static getters.
     */
    private static int requestCodeLogin;
    private static int requestCodePayment;
    private static int requestCodeSwitchAccount;
    private static int requestCodeGetProfile;
    private static int requestCodeBuyItem;
    
    /**
     * Getters used by other SDK classes to deliver results that do not pass through
     * onActivityResult; any of them may return null when no callback has been registered for that
     * operation.
     */
    public final ActiveGiftCodeFinished getOnActiveGiftCodeFinished() {
        return activeGiftCodeFinished;
    }
    
    public final ActiveGiftCodeFinished getOnActiveGiftCodeUiFinished() {
        return activeGiftCodeUIFinished;
    }
    
    public final FacebookLoginFinished getOnFaceBookLoginFinished() {
        return faceBookLoginFinished;
    }
    
    public final FastLoginFinished getOnFastLoginFinished() {
        return fastLoginFinished;
    }
    
    public final LoginFinished getOnLoginFinished() {
        return loginFinished;
    }
    
    public final PaymentFinished getOnPaymentFinished() {
        return paymentFinished;
    }
    
    public final RegisterFinished getOnRegisterFinished() {
        return registerFinished;
    }
    
    public final SelectServerFinished getOnSelectServerFinished() {
        return selectServerFinished;
    }
    
    public final ChangePassFinished getOnChangePassFinished() {
        return changePassFinished;
    }
    
    public final GetProfileFinished getOnGetProfileFinished() {
        return getProfileFinished;
    }
    
    public final ForgotPasswordFinished getOnForgotPassFinished() {
        return forgotPassFinished;
    }
    
    public final GetTransactionFinished getOnGetTransactionFinished() {
        return getTransactionFinished;
    }
    
    public final IABFinished getOnIabFinished() {
        return iabFinished;
    }
    
    public final GATrackingFinished getOnGaTrackingFinished() {
        return gaTrackingFinished;
    }
    
    public final AppsFlyerTrackingFinished getOnAppsFlyerTrackingFinished() {
        return appsFlyerTrackingFinished;
    }
    
    public final WidgetActionFinished getOnWidgetActionFinished() {
        return widgetActionFinished;
    }
    
    public final LogoutFinished getOnLogoutFinished() {
        return logoutFinished;
    }
    
    public final FbTrackingFinished getOnFbTrackingFinished() {
        return fbTrackingFinished;
    }
    
    public final SwitchAccountFinished getOnSwitchAccountFinished() {
        return switchAccountFinished;
    }
    
    public final BuyItemFinished getOnBuyItemFinished() {
        return buyItemFinished;
    }
    
    public static int getRequestCodeLogin() {
        return requestCodeLogin;
    }
    
    public static int getRequestCodePayment() {
        return requestCodePayment;
    }
    
    public static int getRequestCodeSwitchAccount() {
        return requestCodeSwitchAccount;
    }
    
    public static int getRequestCodeGetProfile() {
        return requestCodeGetProfile;
    }
    
    public static int getRequestCodeBuyItem() {
        return requestCodeBuyItem;
    }
    
    public final SharePref getSharePref() {
        return sharePref;
    }
    
    /**
     * Last command started, NONE before any. onActivityResult dispatches on this, not on the
     * request code, so a later command overwrites the routing of an earlier one whose result has
     * not come back.
     */
    private CommandName cmd = CommandName.NONE;
    
    /**
     * Reads the singleton's command, not this object's, so every caller sees the same routing
     * state.
     */
    public final CommandName getCmd() {
        return getInstance().cmd;
    }
    
    /**
     * Initialize SDK
     * @param activity
     * @param _mobileSdkConfig
     */
    public void init(Activity activity, MobileSdkConfig _mobileSdkConfig) {
        // Stored first because getCpIdFromDataFile reads resources through mContext.
        mContext = activity;
        // catch errors
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity));
        
        // The caller's config object is kept and then changed, so the caller sees the cpId written
        // on the next line.
        mobileSdkConfig = _mobileSdkConfig;
        // Stored as a string: a CPID=25 entry gives "25"; a missing resource, missing key or
        // non-numeric value gives "1".
        mobileSdkConfig.cpId = String.valueOf(getCpIdFromDataFile());
        
        // Created last; anything needing preferences must wait for init to return.
        sharePref = new SharePref(activity);
    }
    
    /**
     * Falls back to 1 on any failure; a missing CPID key makes getProperty return null, parseInt
     * then throws NumberFormatException, and the catch logs it and keeps the default.
     */
    private final int getCpIdFromDataFile() {
        int cpId = 1;
        try {
            Properties generalConfigProps = new Properties();
            // try-with-resources closes the raw resource stream even when load throws.
            try (InputStream in = mContext.getResources().openRawResource(R.raw.cp_config)) {
                generalConfigProps.load(in);
            }
            cpId = Integer.parseInt(generalConfigProps.getProperty("CPID"));
        } catch (Exception ex) {
            Log.e("VTC-SDK", "ERROR" + ex.getMessage());
        }
        return cpId;
    }
    
    public Activity getActivity() {
        return mContext;
    }
    
    /**
     * Private; callers go through getInstance() so the singleton's activity is the one updated.
     */
    private void setActivity(Activity activity) {
        mContext = activity;
    }
    
    /**
     * Default object so getMobileSdkConfig is not null before init is called.
     */
    private MobileSdkConfig mobileSdkConfig = new MobileSdkConfig();
    
    /**
     * Replaces the config without reading the CP id file, so cpId is whatever the given object
     * already holds.
     */
    public void setConfig(MobileSdkConfig _mobileSdkConfig) {
        mobileSdkConfig = _mobileSdkConfig;
    }
    
    public MobileSdkConfig getMobileSdkConfig() {
        return mobileSdkConfig;
    }
    
	/**
	 * SELECTSERVER has no branch in onActivityResult, so this result reaches the caller only
	 * through getOnSelectServerFinished.
	 */
	@Override
	public void doSelectServer(Activity activity, String serverId, SelectServerFinished selectServerFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.SELECTSERVER;
        getInstance().selectServerFinished = selectServerFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doSelectServer(serverId);
	}

    /**
     * Starts UserActivity with action GETPROFILE; its result comes back to onActivityResult under
     * EXTRA_RESULT_GET_PROFILE, with only status and message passed to the callback.
     */
    @Override
    public void doGetProfile(Activity activity, int requestCode, GetProfileFinished getProfileFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.GETPROFILE;
        getInstance().getProfileFinished= getProfileFinished;
        Intent loginIntent = new Intent(activity, UserActivity.class);
        loginIntent.putExtra("action", CommandName.GETPROFILE.toString());
        activity.startActivityForResult(loginIntent, requestCode);
    }

    /**
     * Sets the same ACTIVEGC command as the UI flow but fills the non-UI slot; onActivityResult
     * reads only the UI slot, so this slot is reached only through getOnActiveGiftCodeFinished.
     */
    @Override
    public void doActiveGiftCode(Activity activity, String giftCode, String extraData,
            ActiveGiftCodeFinished activeGiftCodeFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.ACTIVEGC;
        getInstance().activeGiftCodeFinished= activeGiftCodeFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_activeGiftCode(giftCode, extraData);
    }
    
    
    /**
     * Must be forwarded from the host activity. requestCode is not checked, so results are routed
     * only by the last command; a result without data, or without that command's result extra,
     * reaches no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommandName cmd = getInstance().getCmd();
        // A cancelled activity or one that sets no result returns null data; nothing is delivered
        // and the stored callback stays in place.
        if (data == null) {
            return;
        }

        // Example: doLogin, then doPayment before the login result arrives, sets cmd to PAYCARD;
        // the login intent carries no payment extra, so the lookup yields null and neither
        // callback fires.
        switch(cmd) {
        case LOGIN:
            // The cast requires the extra to be a LoginResponseResult; an extra of any other type
            // under this key throws ClassCastException.
            LoginResponseResult loginItem = (LoginResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_LOGIN);
            LoginFinished onLoginFinished = getInstance().getOnLoginFinished();
            if (onLoginFinished != null && loginItem != null) {
                onLoginFinished.onResult(new SdkResult(loginItem.status, loginItem.message), loginItem.userSession);
            }
            break;
        case REG:
            // Registration returns its result under the login extra, with the same status, message
            // and session shape as login.
            LoginResponseResult regItem = (LoginResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_LOGIN);
            LoginFinished regFinished = getInstance().getOnRegisterFinished();
            if (regFinished != null && regItem != null) {
                regFinished.onResult(new SdkResult(regItem.status, regItem.message), regItem.userSession);
            }
            break;
        case PAYCARD:
            PaymentResponseResult paymentItem = (PaymentResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_PAYMENT);
            PaymentFinished onPaymentFinished = getInstance().getOnPaymentFinished();
            if (onPaymentFinished != null && paymentItem != null) {
                onPaymentFinished.onResult(new SdkResult(paymentItem.status, paymentItem.message), paymentItem.paymentresult);
            }
            break;
        case BUYITEM:
            BuyItemResponseResult buyItemResponseResult = (BuyItemResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_BUY_ITEM);
            BuyItemFinished buyItemFinished = getInstance().getOnBuyItemFinished();
            if (buyItemFinished != null && buyItemResponseResult != null) {
                buyItemFinished.onResult(new SdkResult(buyItemResponseResult.status, buyItemResponseResult.message), buyItemResponseResult.buyitemresult);
            }
            break;
        // After doWidgetGetProfile the callback is null, so a profile result in that state is
        // dropped.
        case GETPROFILE:
            RegularResponseResult getProfileResult = (RegularResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_GET_PROFILE);
            GetProfileFinished getProfileFinished = getInstance().getOnGetProfileFinished();
            if (getProfileFinished != null && getProfileResult != null) {
                SdkResult result = new SdkResult(getProfileResult.status, getProfileResult.message);
                getProfileFinished.onResult(result);
            }
            break;
        case ACTIVEGC:
            // Reads the UI gift-code extra and the UI slot, matching doActiveGiftCodeWithUI.
            RegularResponseResult activeGCResult = (RegularResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_ACTIVE_GIFT_CODE_UI);
            ActiveGiftCodeFinished activeGCFinished = getInstance().getOnActiveGiftCodeUiFinished();
            if (activeGCFinished != null && activeGCResult != null) {
                SdkResult gcResult = new SdkResult(activeGCResult.status, activeGCResult.message);
                activeGCFinished.onResult(gcResult);
            }
            break;
        case FASTLOGIN:
            // Fast login shares the login extra and result type with the normal login.
            LoginResponseResult loginFastItem = (LoginResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_LOGIN);
            LoginFinished loginFastFinished = getInstance().getOnFastLoginFinished();
            if (loginFastFinished != null && loginFastItem != null) {
                loginFastFinished.onResult(new SdkResult(loginFastItem.status, loginFastItem.message), loginFastItem.userSession);
            }
            break;
        case SWITCHACCOUNT:
            LoginResponseResult switchAccountItem = (LoginResponseResult)data.getSerializableExtra(SDKResponseResult.EXTRA_RESULT_LOGIN);
            LoginFinished switchAccountFinished = getInstance().getOnSwitchAccountFinished();
            if (switchAccountFinished != null && switchAccountItem != null) {
                switchAccountFinished.onResult(new SdkResult(switchAccountItem.status, switchAccountItem.message), switchAccountItem.userSession);
            }
            // Forwarded to VTCGameCenter even when no callback or extra was found, but only for
            // non-null data, since the early return already stopped null data.
            VTCGameCenter.getInstance().onActivityResult(requestCode, resultCode, data);
            break;
        // NONE, SELECTSERVER and any other command ignore results.
        default:
            break;

        }
    
    }
    
    /**
     * The request code is only stored for getRequestCodeLogin; no activity is started here, the
     * flow begins in ServiceHandle.action_doAutoLogin.
     */
    @Override
    public void doLogin(Activity activity, int requestCode, LoginFinished loginFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.LOGIN;
        VTCMobileSdk.requestCodeLogin = requestCode;
        this.loginFinished = loginFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doAutoLogin();
    }
    
    /**
     * PaymentActivity receives the action name and the extra data wrapped in IntentExtraPayment
     * under "data"; its result is read under EXTRA_RESULT_PAYMENT.
     */
    @Override
    public void doPayment(Activity activity, String extraData, int requestCode, PaymentFinished paymentFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.PAYCARD;
        this.paymentFinished = paymentFinished;
        Intent loginIntent = new Intent(activity, PaymentActivity.class);
        loginIntent.putExtra("action", CommandName.PAYCARD.toString());
        IntentExtraPayment intentExtra = new IntentExtraPayment();
        intentExtra.extraData = extraData;
        loginIntent.putExtra("data", intentExtra);
        activity.startActivityForResult(loginIntent, requestCode);
    }

    @Override
    public void doShowWidget(Activity activity, String extraData, WidgetActionFinished widgetActionFinished) {
        getInstance().setActivity(activity);

        // Shows when the app config has not been fetched yet, or when it was fetched with
        // isshowwidget "1"; with "0" nothing happens and the callback is not stored.
        if (!ShareVariable.isGetAppConfig() || ShareVariable.getAppConfigResult().data.getIsshowwidget().equals("1")) {// Show widget
            // Rebuilds the widget when none exists or it belongs to another activity; the check is
            // repeated under the lock so two callers cannot both rebuild it. mContext already
            // equals activity here.
            if (widgetControl == null || !widgetControl.getActivity().equals(activity)) {
                synchronized (this) {
                    if (widgetControl == null || !widgetControl.getActivity().equals(activity)) {
                        widgetControl = new WidgetControl(mContext);
                    }
                }
            }
            // Extra data is set on each call before show, so the widget always carries the latest
            // value.
            widgetControl.setExtraData(extraData);
            this.widgetActionFinished = widgetActionFinished;
            widgetControl.show();
        }
        
    }

    /**
     * Does nothing before the first doShowWidget has created the widget.
     */
    @Override
    public void doHideWidget() {
        if (widgetControl != null) {
            widgetControl.hide();
        }
    }

	/**
	 * Like doLogin, the request code is only stored for other classes; the switch starts in
	 * ServiceHandle, and its result also goes to VTCGameCenter in onActivityResult.
	 */
	@Override
	public void doSwitchAccount(Activity activity, int requestCode, SwitchAccountFinished switchAccountFinished) {
        getInstance().setActivity(activity);
	    getInstance().cmd = CommandName.SWITCHACCOUNT;
        VTCMobileSdk.requestCodeSwitchAccount = requestCode;
        getInstance().switchAccountFinished = switchAccountFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doSwitchAccount();
	}

    /**
     * Leaves cmd unchanged, so a pending activity result still routes to the last command.
     */
    @Override
    public void doGaTracking(Activity activity, String screenName, GATrackingFinished gaTrackingFinished) {
        getInstance().setActivity(activity);
        getInstance().gaTrackingFinished = gaTrackingFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doGATracking(screenName);
    }
    
	/**
	 * Leaves cmd unchanged; only the callback slot and activity are updated before ServiceHandle
	 * runs the tracking call.
	 */
	@Override
	public void doFbTracking(Activity activity, FbTrackingFinished _fbTrackingFinished) {
        getInstance().setActivity(activity);
        getInstance().fbTrackingFinished = _fbTrackingFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doFbTracking();
	}
	
    /**
     * Same pattern as doFbTracking, with its own callback slot.
     */
    @Override
    public void doAppsFlyerTracking(Activity activity, AppsFlyerTrackingFinished _appsFlyerTrackingFinished) {
        getInstance().setActivity(activity);
        getInstance().appsFlyerTrackingFinished = _appsFlyerTrackingFinished;
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doAppsFlyerTracking();
    }

    /**
     * Uses the same PaymentActivity as doPayment; the BUYITEM action name and the
     * EXTRA_RESULT_BUY_ITEM key tell the two flows apart.
     */
    @Override
    public void doBuyItem(Activity activity, String extraData, int requestCode, BuyItemFinished _buyItemFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.BUYITEM;
        getInstance().buyItemFinished = _buyItemFinished;
        
        Intent loginIntent = new Intent(activity, PaymentActivity.class);
        loginIntent.putExtra("action", CommandName.BUYITEM.toString());
        IntentExtraPayment intentExtra = new IntentExtraPayment();
        intentExtra.extraData = extraData;
        loginIntent.putExtra("data", intentExtra);
        activity.startActivityForResult(loginIntent, requestCode);
    }
    
    /**
     * Passes the token straight to DataAdapter; no activity or command state changes.
     */
    @Override
    public void doSetAccessToken(String accessToken) {
        DataAdapter.setAccessToken(accessToken);
    }
    
    /**
     * Started without a result, so the callback is cleared; the widget request code travels as an
     * intent extra so UserActivity can tell a widget launch from a game launch.
     */
    public void doWidgetGetProfile(Activity activity) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.GETPROFILE;
        getInstance().getProfileFinished= null;
        Intent loginIntent = new Intent(activity, UserActivity.class);
        loginIntent.putExtra("action", CommandName.GETPROFILE.toString());
        loginIntent.putExtra(BaseActivity.INTENT_REQUEST_CODE, BaseActivity.REQUEST_CODE_WIDGET_PROFILE);// Request code for start UserActivity included in Widget view.
        activity.startActivity(loginIntent);
    }
    
    /**
     * Requires doShowWidget to have run first, because widgetControl is used without a null check
     * here.
     */
    public void doWidgetLogout(Activity activity) {
        getInstance().setActivity(activity);
        ServiceHandle handler = new ServiceHandle(activity);
        handler.action_doLogout();
        widgetControl.hideAll();

        WidgetActionFinished finished = getInstance().getOnWidgetActionFinished();
        if (finished != null) {
            WidgetAction action = new WidgetAction();
            action.actionType = WidgetAction.WIDGET_LOGOUT;
            
            // Reports status 1 with a WIDGET_LOGOUT action right after handing logout to
            // ServiceHandle, if a widget callback is stored.
            finished.onResult(new SdkResult(1, "Logout"), action);
        }
    }
    
    /**
     * Started without a result; the news URL, event URL and startup tab pass to UserActivity as
     * plain string extras.
     */
    public void doWidgetShowNewsEvent(Activity activity, String extraData, String newsUrl, String eventUrl, String startupTab) {
        getInstance().setActivity(activity);
        Intent loginIntent = new Intent(activity, UserActivity.class);
        loginIntent.putExtra("action", CommandName.WIDGETSHOWNEWEVENT.toString());
        loginIntent.putExtra(BaseActivity.INTENT_REQUEST_CODE, BaseActivity.REQUEST_CODE_WIDGET_NEW_EVENT);
        loginIntent.putExtra("extraData", extraData);
        
        loginIntent.putExtra("ARGS_EVENT_URL", eventUrl);
        loginIntent.putExtra("ARGS_NEWS_URL", newsUrl);
        loginIntent.putExtra("ARGS_STARTUP_TAB", startupTab);
        
        activity.startActivity(loginIntent);
    }

    /**
     * The header text is resolved through mContext, which setActivity has just set to this
     * activity.
     */
    public void doWidgetShowSupport(Activity activity, String extraData, String supportUrl) {
        getInstance().setActivity(activity);
        Intent loginIntent = new Intent(activity, UserActivity.class);
        loginIntent.putExtra("action", CommandName.OPENWEBVIEW.toString());// Open web view fragment
        loginIntent.putExtra(BaseActivity.INTENT_REQUEST_CODE, BaseActivity.REQUEST_CODE_WIDGET_SUPPORT);
        loginIntent.putExtra("INTENT_EXTRA_DATA", extraData);
        loginIntent.putExtra("INTENT_HEADER_TEXT", mContext.getString(R.string.widget_textview_widget_panel_support));
        loginIntent.putExtra("INTENT_WEB_VIEW_URL", supportUrl);
        loginIntent.putExtra("INTENT_COMMAND_INNER", "OPEN_SDK_SUPPORT");

        loginIntent.putExtra("INTENT_GA_SCREEN_NAME", GAScreenName.SUPPORT);
        
        activity.startActivity(loginIntent);
    }
    
    /**
     * The host must forward its pause so the widget view is detached from the outgoing activity.
     */
    @Override
    public void onPause() {
        if (widgetControl != null) {
            widgetControl.removeView();
        }
    }

    /**
     * Fills the UI gift-code slot, which the ACTIVEGC branch of onActivityResult reads.
     */
    @Override
    public void doActiveGiftCodeWithUI(Activity activity, String extraData, int requestCode,
            ActiveGiftCodeFinished activeGiftCodeFinished) {
        getInstance().setActivity(activity);
        getInstance().cmd = CommandName.ACTIVEGC;
        activeGiftCodeUIFinished = activeGiftCodeFinished;
        
        Intent loginIntent = new Intent(activity, UserActivity.class);
        loginIntent.putExtra("action", CommandName.ACTIVEGC.toString());

        loginIntent.putExtra("INTENT_EXTRA_DATA", extraData);
        activity.startActivityForResult(loginIntent, requestCode);
    }

    /**
     * Each tracking method logs and swallows exceptions, so a tracking failure never reaches the
     * game.
     */
    @Override
    public void doTrackingRegistration() {
        try {
            AppsFlyerTracking.getInstance().doTrackingRegistration();
        } catch (Exception e) {
            SDKDebug.e("Error when call doTrackingRegistration: ", e);
        }
    }

    @Override
    public void doTrackingUpdate() {
        try {
            // Uses the activity from the latest command call; before any such call it is null, and
            // the resulting exception is caught below.
            String currentVersionCode = String.valueOf(AndroidHelper.getVersionCode(getInstance().getActivity()));
            AppsFlyerTracking.getInstance().doTrackingUpdate(currentVersionCode);
        } catch (Exception e) {
            SDKDebug.e("Error when call doTrackingUpdate: ", e);
        }
    }

    /**
     * Level and score pass through unchanged as strings.
     */
    @Override
    public void doTrackingLevel(String level, String score) {
        try {
            AppsFlyerTracking.getInstance().doTrackingLevel(level, score);
        } catch (Exception e) {
            SDKDebug.e("Error when call doTrackingLevel: ", e);
        }
    }

    @Override
    public void doTrackingTutorial() {
        try {
            // Sends the app's current version code, read from the latest activity, with the
            // tutorial event.
            String currentVersionCode = String.valueOf(AndroidHelper.getVersionCode(getInstance().getActivity()));
            AppsFlyerTracking.getInstance().doTrackingTutorial(currentVersionCode);
        } catch (Exception e) {
            SDKDebug.e("Error when call doTrackingTutorial: ", e);
        }
    }
}
