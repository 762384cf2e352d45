/*
 * Sends this SDK's server commands (auto login, fast login, server selection, gift-code
 * activation, account switch and app-config fetch) to the configured socket endpoint, and turns
 * each reply into a callback registered on the VTCMobileSdk singleton. Each action method builds a
 * data object, wraps it in a Command, serializes it with createMessageSend and runs a
 * SocketConnectAsyncTask on the UI thread with this object as delegate. The reply arrives in
 * processFinish(String, Object), which routes by command name to a Finish method that fills a
 * ResultResponse preset to ERROR, and then to a method that hands the result on. The single
 * onComplete field is shared state: the AppsFlyer, Facebook and Google Analytics tracking methods
 * overwrite it to continue once app config has loaded, and the auto-login, fast-login and
 * app-config completions fire it. Tracking needs the app config held in ShareVariable, so when it
 * is absent a config request is sent first and the tracking step runs from onComplete.
 */
package com.dravibex.activities;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.callback.ActiveGiftCodeFinished;
import com.dravibex.gamesdk.callback.AppsFlyerTrackingFinished;
import com.dravibex.gamesdk.callback.FastLoginFinished;
import com.dravibex.gamesdk.callback.FbTrackingFinished;
import com.dravibex.gamesdk.callback.GATrackingFinished;
import com.dravibex.gamesdk.callback.LoginFinished;
import com.dravibex.gamesdk.callback.LogoutFinished;
import com.dravibex.gamesdk.callback.SelectServerFinished;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker.CommandName;
import com.dravibex.gamesdk.interfaces.IAsyncTaskProcessFinish;
import com.dravibex.gamesdk.network.entities.ActiveGiftCodeData;
import com.dravibex.gamesdk.network.entities.AutoLoginData;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.FastLoginData;
import com.dravibex.gamesdk.network.entities.GetAppConfigData;
import com.dravibex.gamesdk.network.entities.GetAppConfigResult;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.gamesdk.network.entities.RegularResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.network.entities.SelectServerData;
import com.dravibex.gamesdk.network.entities.SwitchAccountData;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Constants;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

/**
 * Acts as the delegate of every socket task it starts, so all server replies for these commands
 * come back through its processFinish overloads.
 */
public class ServiceHandle implements IAsyncTaskProcessFinish {

    /**
     * Status codes used in ResultResponse, SdkResult and the listener's result argument; the reply
     * handlers switch on response.getCode() against SUCCESS, so any other code falls to the
     * default branch.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;

    /**
     * Used to post work to the UI thread, read string resources, show dialogs and start
     * UserActivity; it stays null with the no-argument constructor, and every method that calls
     * activity.runOnUiThread or activity.getString would then throw NullPointerException.
     */
    private Activity activity;
    /**
     * A single listener slot: setOnServerHandlerComplete and the three tracking methods each
     * replace it, so the last writer wins; it is read after auto-login success, fast-login success
     * and every app-config reply.
     */
    private OnServiceHandleCompleteListener onComplete;
    /**
     * Lock held while onComplete is invoked after an app-config reply.
     */
    Object object_sync_getAppConfig = 1;

    /**
     * Leaves activity and onComplete null, so only methods that touch neither can be used on such
     * an instance.
     */
    public ServiceHandle() {
    }

    /**
     * Receives SUCCESS or the response code and, as data, a message string: empty after login
     * completions, the server or resource message after app config.
     */
    public interface OnServiceHandleCompleteListener {
        public void onServerHandlerComplete(int result, Object data);

    }

    /**
     * Besides keeping the activity, refreshes the device location through
     * AndroidHelper.updateLocation each time a handler is created.
     */
    public ServiceHandle(Activity activity) {
        this.activity = activity;
        AndroidHelper.updateLocation(activity);
    }


    /**
     * Replaces any earlier listener; a later tracking call made while config is missing will
     * overwrite this one.
     */
    public void setOnServerHandlerComplete(OnServiceHandleCompleteListener listener) {
        onComplete = listener;

    }

    /**
     * Opens UserActivity for the LOGIN action, tagged as coming from AUTO_LOGIN; its result
     * returns to the activity's onActivityResult under the SDK's login request code, not to this
     * object.
     */
    private void requireLogin() {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("action", CommandName.LOGIN.toString());
        intent.putExtra("requestFrom", "AUTO_LOGIN");

        activity.startActivityForResult(intent, VTCMobileSdk.getInstance().getRequestCodeLogin());
    }

    /**
     * Tries to resume a saved login: a missing session, an empty user id or an empty stored access
     * token sends the user straight to the login screen instead of contacting the server.
     */
    public void action_doAutoLogin() {
        final UserSession userSession = DataAdapter.getUserDataFromPref();
        if (userSession == null
                || userSession.getUserId() == null
                || userSession.getUserId().isEmpty()
                || Helper.isNullOrEmpty(DataAdapter.getAccessToken())) {
            requireLogin();
            return;
        }
        // The session object is captured before posting, but the access token is read again inside
        // the runnable, so the token stored at run time is the one sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutoLoginData commandData = new AutoLoginData();
                commandData.setUserName(userSession.getUserName());
                commandData.setUserId(userSession.getUserId());
                commandData.setAccesstoken(DataAdapter.getAccessToken());
                commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                String commandName = CommandName.AUTOLOGIN.toString();
                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);
                String messageData = command.createMessageSend();
                // The endpoint IP and port come from the SDK config; the task sends the serialized
                // command as its message.
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                // The command name travels with the task so processFinish can route the reply; it
                // must be a CommandName constant name because the reply side uses
                // CommandName.valueOf.
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(activity);
                // Makes replies come back to this object's processFinish(String, Object).
                socketConnect.setDelegate(ServiceHandle.this);
                socketConnect.execute();
            }
        });
    }

    /**
     * Logs in without stored credentials, identifying the device by its special id and IMEI plus
     * client device, OS type, OS version and screen; no session check precedes it.
     */
    public void action_doFastLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FastLoginData commandData = new FastLoginData();
                commandData.setDeviceid(Helper.getDeviceSpecialId(activity));
                commandData.setImei(Helper.getImei(activity));
                commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                commandData.setClientdevice(Helper.getClientDevice());
                commandData.setClientos(Constants.OS_TYPE_ANDROID);
                commandData.setClientosversion(Helper.getClientOsVersion());
                commandData.setClientscreen(Helper.getClientScreen(activity));
                String commandName = CommandName.FASTLOGIN.toString();
                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);
                String messageData = command.createMessageSend();
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(activity);
                socketConnect.setDelegate(ServiceHandle.this);
                socketConnect.execute();
            }
        });
    }

    /**
     * Guarded by isLogin and a non-empty access token rather than by the user id; if either fails,
     * the SelectServerFinished callback gets ERROR with notice_require_login and nothing is sent.
     */
    public void action_doSelectServer(final String serverId) {
        final UserSession userSession = DataAdapter.getUserDataFromPref();
        if (userSession == null
                || !userSession.isLogin()
                || Helper.isNullOrEmpty(DataAdapter.getAccessToken())) {
            ResultResponse response = new ResultResponse();
            response.setCode(ERROR);
            response.setMessage(activity.getString(R.string.notice_require_login));
            doSelectServerCallBack(response);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectServerData commandData = new SelectServerData();
                commandData.setUserid(userSession.getUserId());
                commandData.setUsername(userSession.getUserName());
                commandData.setServerid(serverId);
                commandData.setAccesstoken(DataAdapter.getAccessToken());
                commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                String commandName = CommandName.SELECTSERVER.toString();
                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);
                String messageData = command.createMessageSend();
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(activity);
                socketConnect.setDelegate(ServiceHandle.this);
                socketConnect.execute();
            }
        });
    }

    /**
     * Same login guard as server selection, reporting failure to the gift-code callback; extraData
     * and giftCode are passed to the server unchanged.
     */
    public final void action_activeGiftCode(final String giftCode, final String extraData) {
        final UserSession userSession = DataAdapter.getUserDataFromPref();
        if (userSession == null
                || !userSession.isLogin()
                || Helper.isNullOrEmpty(DataAdapter.getAccessToken())) {
            ResultResponse response = new ResultResponse();
            response.setCode(ERROR);
            response.setMessage(activity.getString(R.string.notice_require_login));
            doActiveGiftCodeFinished(response);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActiveGiftCodeData commandData = new ActiveGiftCodeData();
                commandData.setUserid(userSession.getUserId());
                commandData.setUsername(userSession.getUserName());
                commandData.setExtradata(extraData);
                commandData.setAccesstoken(DataAdapter.getAccessToken());
                commandData.setGiftcode(giftCode);
                commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                String commandName = CommandName.ACTIVEGC.toString();
                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);
                String messageData = command.createMessageSend();
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(activity);
                socketConnect.setDelegate(ServiceHandle.this);
                socketConnect.execute();
            }
        });
    }

    /**
     * If app config is not loaded yet, installs a one-shot continuation in onComplete and requests
     * config; a SUCCESS completion runs the tracking step, any other result reports ERROR with the
     * completion message. An exception here reports the ERROR result with its empty message.
     */
    public final void action_doAppsFlyerTracking() {
        final SdkResult sdkResult = new SdkResult(ERROR,"");
        final AppsFlyerTrackingFinished appsFlyerTrackingFinished = VTCMobileSdk.getInstance()
                        .getOnAppsFlyerTrackingFinished();
        try {
            if (!ShareVariable.isGetAppConfig()) {
                onComplete = new OnServiceHandleCompleteListener() {

                    @Override
                    public void onServerHandlerComplete(int result, Object data) {
                        if (result == SUCCESS) {
                            _doAppsFlyerTracking();
                        } else {
                            if (appsFlyerTrackingFinished != null) {
                                // The completion data is the response message; String.valueOf
                                // turns a null message into the text null.
                                sdkResult.mMessage = String.valueOf(data);
                                appsFlyerTrackingFinished.onResult(sdkResult);
                            }
                        }
                    }
                };

                action_doGetAppConfig();
            } else {
                _doAppsFlyerTracking();
            }
        } catch (Exception e) {
            if (appsFlyerTrackingFinished != null) {
                appsFlyerTrackingFinished.onResult(sdkResult);
            }
        }
    }

    /**
     * Re-checks config on the UI thread; tracking starts only when the dev key is non-empty and
     * the tracking flag equals exactly "1", so a flag such as "0" or "true" yields
     * APPS_FLYER_TRACKING_ID_EMPTY.
     */
    public final void _doAppsFlyerTracking() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkResult sdkResult = new SdkResult(ERROR,"");
                AppsFlyerTrackingFinished appsFlyerTrackingFinished = VTCMobileSdk.getInstance()
                                .getOnAppsFlyerTrackingFinished();

                if (!ShareVariable.isGetAppConfig()
                        || Helper.isNullOrEmpty(ShareVariable.getAppConfigResult().data.getAppflyerdevkey())
                        || !ShareVariable.getAppConfigResult().data.getIstrackingeventappflyer().equals("1")) {
                    sdkResult.mStatus = ERROR;
                    sdkResult.mMessage = "APPS_FLYER_TRACKING_ID_EMPTY";
                } else {
                    AppsFlyerTracking.getInstance().init(activity, ShareVariable.getAppConfigResult().data.getAppflyerdevkey());
                    sdkResult.mStatus = SUCCESS;
                    sdkResult.mMessage = "APPS_FLYER_TRACKING_SUCCESS";
                }

                if (appsFlyerTrackingFinished != null) {
                    appsFlyerTrackingFinished.onResult(sdkResult);
                }
            }
        });
    }

    /**
     * Same config-first pattern as AppsFlyer tracking, continuing into the Facebook step or
     * reporting the config failure to FbTrackingFinished.
     */
    public final void action_doFbTracking() {
        final SdkResult sdkResult = new SdkResult(ERROR, "");
        final FbTrackingFinished fbTrackingFinished = VTCMobileSdk.getInstance().getOnFbTrackingFinished();

        try {
            if (!ShareVariable.isGetAppConfig()) {
                onComplete = new OnServiceHandleCompleteListener() {
                    @Override
                    public void onServerHandlerComplete(int result, Object data) {
                        if (result == SUCCESS) {
                            _doFbTracking();
                        } else {
                            if (fbTrackingFinished != null) {
                                sdkResult.mMessage = String.valueOf(data);
                                fbTrackingFinished.onResult(sdkResult);
                            }
                        }
                    }
                };

                action_doGetAppConfig();
            } else {
                _doFbTracking();
            }
        } catch (Exception e) {
            if (fbTrackingFinished != null) {
                fbTrackingFinished.onResult(sdkResult);
            }
        }
    }

    /**
     * Succeeds only when config is loaded and the Facebook app id is non-empty, then activates app
     * event logging for that id on this activity.
     */
    private final void _doFbTracking() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkResult sdkResult = new SdkResult(ERROR, "");
                FbTrackingFinished fbTrackingFinished = VTCMobileSdk.getInstance().getOnFbTrackingFinished();

                if (!ShareVariable.isGetAppConfig()
                        || Helper.isNullOrEmpty(ShareVariable.getAppConfigResult().data.getFacebookappid())) {
                    sdkResult.mStatus = ERROR;
                    sdkResult.mMessage = "FB_APP_ID_EMPTY";
                } else {
                    AppEventsLogger.activateApp(
                            activity,
                            ShareVariable.getAppConfigResult().data.getFacebookappid());
                    sdkResult.mStatus = SUCCESS;
                    sdkResult.mMessage = "FB_TRACKING_SUCCESS";
                }

                if (fbTrackingFinished != null) {
                    fbTrackingFinished.onResult(sdkResult);
                }
            }
        });
    }

    /**
     * Same config-first pattern; screenName is captured so the deferred GA step, run after config
     * loads, still reports the requested screen.
     */
    public final void action_doGATracking(final String screenName) {
        final SdkResult sdkResult = new SdkResult(ERROR, "");
        final GATrackingFinished gaTrackingFinished = VTCMobileSdk.getInstance().getOnGaTrackingFinished();

        try {
            if (!ShareVariable.isGetAppConfig()) {
                onComplete = new OnServiceHandleCompleteListener() {
                    @Override
                    public void onServerHandlerComplete(int result, Object data) {
                        if (result == SUCCESS) {
                            _doGATracking(screenName);
                        } else {
                            if (gaTrackingFinished != null) {
                                sdkResult.mMessage = String.valueOf(data);
                                gaTrackingFinished.onResult(sdkResult);
                            }
                        }
                    }
                };

                action_doGetAppConfig();
            } else {
                _doGATracking(screenName);
            }
        } catch (Exception e) {
            if (gaTrackingFinished != null) {
                gaTrackingFinished.onResult(sdkResult);
            }
        }
    }

    /**
     * Builds a new Tracker from the configured analytics id on each call, turns on advertising id
     * collection and sends one screen-view hit for screenName; an empty id gives GA_ID_EMPTY and
     * no hit.
     */
    public final void _doGATracking(final String screenName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkResult sdkResult = new SdkResult(ERROR,"");
                GATrackingFinished gaTrackingFinished = VTCMobileSdk.getInstance().getOnGaTrackingFinished();

                if (!ShareVariable.isGetAppConfig()
                        || Helper.isNullOrEmpty(ShareVariable.getAppConfigResult().data.getGoogleanalyticid())) {
                    sdkResult.mStatus = ERROR;
                    sdkResult.mMessage = "GA_ID_EMPTY";
                } else {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
                    Tracker t = analytics.newTracker(ShareVariable.getAppConfigResult().data.getGoogleanalyticid());
                    t.enableAdvertisingIdCollection(true);
                    t.setScreenName(screenName);
                    t.send(new HitBuilders.ScreenViewBuilder().build());
                    sdkResult.mStatus = SUCCESS;
                    sdkResult.mMessage = "GA_TRACKING_SUCCESS";
                }

                if (gaTrackingFinished != null) {
                    gaTrackingFinished.onResult(sdkResult);
                }
            }
        });
    }

    /**
     * Requests app config with app id, cp id, OS type and the client OS version as the version
     * field; the reply is stored by doGetAppConfigFinish and then signalled through onComplete.
     */
    public final void action_doGetAppConfig() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetAppConfigData commandData = new GetAppConfigData();
                commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                commandData.setOstype(Constants.OS_TYPE_ANDROID);
                commandData.setVersion(Helper.getClientOsVersion());
                String commandName = CommandName.GETAPPCONFIG.toString();
                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);
                String messageData = command.createMessageSend();
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(activity);
                socketConnect.setDelegate(ServiceHandle.this);
                socketConnect.execute();
            }
        });
    }


    /**
     * The single-argument completion does nothing; replies are handled by the overload that
     * carries the command name.
     */
    @Override
    public void processFinish(Object output) {
    }

    /**
     * Routes a socket reply by command name; CommandName.valueOf throws IllegalArgumentException
     * for a name that is not a constant, and names without a case here, such as LOGIN, are
     * ignored.
     */
    @Override
    public void processFinish(String commandName, Object output) {
        SocketConnectResult result = (SocketConnectResult) output;
        CommandName eCommandName = CommandName.valueOf(commandName);

        // Preset to failure so any path a Finish method leaves untouched reports ERROR with
        // message "-1"; only explicit success branches set SUCCESS.
        ResultResponse response = new ResultResponse();
        response.setCode(ERROR);
        response.setMessage(String.valueOf(ERROR));

        // Each case runs the reply parser first and the notifier second, because the notifier
        // reads the code and message the parser wrote into response.
        switch (eCommandName) {
            case AUTOLOGIN:
                doAutoLoginFinish(result, response);
                doAutoLoginResponse(response);
                break;
            case SELECTSERVER:
                doSelectServerFinish(result, response);
                doSelectServerCallBack(response);
                break;
            case ACTIVEGC:
                doActiveGiftCodeFinish(result, response);
                doActiveGiftCodeFinished(response);
                break;
            case FASTLOGIN:
                doFastLoginFinish(result, response);
                onFastLoginFinished(response);
                break;
            case SWITCHACCOUNT:
                doSwitchAccountFinish(result, response);
                doSwitchAccountFinished(response);
                break;
            case GETAPPCONFIG:
                doGetAppConfigFinish(result, response);
                doGetAppConfigFinished(response);
                break;
        }
    }

    /**
     * On a successful socket reply, decodes the user data and, when status is positive, saves the
     * raw reply string to preferences, marks the user authenticated, sets SUCCESS with the server
     * message and fires onComplete with an empty string. Every other outcome, including a decode
     * exception, sends the user to the login screen and leaves response at ERROR.
     */
    private final void doAutoLoginFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                LoginResult loginResult = DataAdapter.decodeUserData((String) result.Data);
                if (loginResult.status > 0) {
                    Boolean isSave = DataAdapter.saveUserDataToPref((String) result.Data);
                    if (!isSave) {
                        LogSystem.insertError("Can't save user data to pref", (String) result.Data);
                        response.setMessage("CAN'T_SAVE_DATA");
                        // Throwing moves the failed save into the catch block, so it is logged and
                        // the login screen opens just as for other failures.
                        throw new Exception();
                    } else {
                        DataAdapter.setAuthState(true);
                        response.setCode(SUCCESS);
                        response.setMessage(loginResult.message);
                        if (onComplete != null) {
                            onComplete.onServerHandlerComplete(SUCCESS, "");
                        }
                    }
                } else {
                    requireLogin();
                }
            } else {
                requireLogin();
            }
        } catch (Exception e) {
            LogSystem.insertError(e);
            requireLogin();
        }
    }

    /**
     * Only a SUCCESS response reaches the LoginFinished callback; failures were already handed to
     * the login screen. It reloads the saved session, sets it as the AppsFlyer customer user id,
     * records a login event and shows a toast with the user name formatted into
     * notice_autologin_success on the SDK's activity.
     */
    private final void doAutoLoginResponse(ResultResponse response) {
        LoginFinished loginCallBack = VTCMobileSdk.getInstance().getOnLoginFinished();
        if (loginCallBack != null) {
            switch (response.getCode()) {
                case SUCCESS:
                    UserSession userSession = DataAdapter.getUserDataFromPref();
                    AppsFlyerTracking.getInstance().setCustomerUserId(userSession.getUserId());
                    AppsFlyerTracking.getInstance().doTrackingLogin();
                    AndroidHelper.showVtcToast(
                            VTCMobileSdk.getInstance().getActivity(),
                            String.format(activity.getString(R.string.notice_autologin_success), userSession.getUserName()));

                    SdkResult sdkResult = new SdkResult(response.getCode(), response.getMessage());
                    loginCallBack.onResult(sdkResult, userSession);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports failures to the user as dialogs: an unsaved session shows action_fail, a
     * non-positive status shows the server message, and an offline or timed-out server also writes
     * notice_connect_to_server_fail into the response; only a saved positive reply sets SUCCESS
     * and marks the user authenticated.
     */
    private final void doFastLoginFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                LoginResult loginResult = DataAdapter.decodeUserData((String) result.Data);
                if (loginResult.status > 0) {
                    Boolean isSave = DataAdapter.saveUserDataToPref((String) result.Data);
                    if (!isSave) {
                        AndroidHelper.showDialog(activity, activity.getString(R.string.action_fail));
                    } else {
                        DataAdapter.setAuthState(true);
                        response.setCode(SUCCESS);
                        response.setMessage(loginResult.message);
                    }
                } else {
                    AndroidHelper.showDialog(activity, loginResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
                    || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                AndroidHelper.showDialog(activity, activity.getString(R.string.notice_connect_to_server_fail));
                response.setMessage(activity.getString(R.string.notice_connect_to_server_fail));
            } else {
                AndroidHelper.showDialog(activity, activity.getString(R.string.action_fail));
            }
        } catch (Exception e) {
            LogSystem.insertError(e);
            AndroidHelper.showDialog(activity, activity.getString(R.string.action_fail));
        }
    }

    /**
     * Routes by the SDK's current command: for FASTLOGIN a SUCCESS response goes to the
     * FastLoginFinished callback with the saved session and then to onComplete with the message;
     * for LOGIN or SWITCHACCOUNT only onComplete fires, with an empty message. Failures and other
     * commands notify nobody here.
     */
    private final void onFastLoginFinished(ResultResponse response) {

        if (VTCMobileSdk.getInstance().getCmd() == CommandName.FASTLOGIN) {
            FastLoginFinished loginCallBack = VTCMobileSdk.getInstance().getOnFastLoginFinished();
            if (loginCallBack != null) {
                switch (response.getCode()) {
                    case SUCCESS:
                        UserSession userSession = DataAdapter.getUserDataFromPref();
                        SdkResult sdkResult = new SdkResult(response.getCode(), response.getMessage());
                        loginCallBack.onResult(sdkResult, userSession);
                        // onComplete is nested inside the callback check, so with no
                        // FastLoginFinished callback registered the listener is not told about
                        // success either.
                        if (onComplete != null) {
                            onComplete.onServerHandlerComplete(SUCCESS, response.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if ((VTCMobileSdk.getInstance().getCmd() == CommandName.LOGIN)
                || (VTCMobileSdk.getInstance().getCmd() == CommandName.SWITCHACCOUNT)) {

            switch (response.getCode()) {
                case SUCCESS:
                    if (onComplete != null) {
                        onComplete.onServerHandlerComplete(SUCCESS, "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decrypts the reply with TripleDES, parses it as a RegularResult and sets SUCCESS only when
     * status is positive, keeping the server message either way. Offline or timed-out servers give
     * notice_connect_to_server_fail, other socket codes and any decrypt or parse exception give
     * action_fail.
     */
    private final void doSelectServerFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                RegularResult dataResult = gson.fromJson(dataDescrypt, RegularResult.class);
                if (dataResult.status > 0) {
                    response.setCode(SUCCESS);
                    response.setMessage(dataResult.message);
                } else {
                    response.setMessage(dataResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
                    || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                response.setMessage(activity.getString(R.string.notice_connect_to_server_fail));
            } else {
                response.setMessage(activity.getString(R.string.action_fail));
            }
        } catch (Exception e) {
            LogSystem.insertError(e);
            response.setMessage(activity.getString(R.string.action_fail));
        }
    }

    /**
     * Forwards the code and message to SelectServerFinished; used both for the reply and for the
     * pre-send login check.
     */
    private final void doSelectServerCallBack(ResultResponse response) {
        SelectServerFinished selectServerCallBack = VTCMobileSdk.getInstance().getOnSelectServerFinished();
        if (selectServerCallBack != null) {
            SdkResult sdkResult = new SdkResult(response.getCode(), response.getMessage());
            selectServerCallBack.onResult(sdkResult);
        }
    }

    /**
     * Parses the gift-code reply the same way as server selection, but the catch block only logs,
     * so an exception leaves code ERROR and message "-1".
     */
    private final void doActiveGiftCodeFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                RegularResult dataResult = gson.fromJson(dataDescrypt, RegularResult.class);
                if (dataResult.status > 0) {
                    response.setCode(SUCCESS);
                    response.setMessage(dataResult.message);
                } else {
                    response.setMessage(dataResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
                    || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                response.setMessage(activity.getString(R.string.notice_connect_to_server_fail));
            } else {
                response.setMessage(activity.getString(R.string.action_fail));
            }
        } catch (Exception e) {
            LogSystem.insertError(e);
        }
    }


    /**
     * Forwards the code and message to ActiveGiftCodeFinished, from the reply path or the pre-send
     * login check.
     */
    private final void doActiveGiftCodeFinished(ResultResponse response) {
        ActiveGiftCodeFinished activeGiftCodeCallBack = VTCMobileSdk.getInstance().getOnActiveGiftCodeFinished();
        if (activeGiftCodeCallBack != null) {
            SdkResult sdkResult = new SdkResult(response.getCode(), response.getMessage());
            activeGiftCodeCallBack.onResult(sdkResult);
        }
    }

    /**
     * Without a logged-in session and token, skips the server and goes straight to
     * doSwitchAccountFinished, which logs out and opens the login screen. Otherwise it clears any
     * active Facebook session's token information and sends SWITCHACCOUNT with only the access
     * token, app id and cp id.
     */
    public void action_doSwitchAccount() {
        final UserSession userSession = DataAdapter.getUserDataFromPref();

        if (userSession == null
                || !userSession.isLogin()
                || Helper.isNullOrEmpty(DataAdapter.getAccessToken())) {
            ResultResponse resultResponse = new ResultResponse();
            resultResponse.setCode(SUCCESS);
            doSwitchAccountFinished(resultResponse);
            return;
        }

        // The guard above has returned for a null session, so only the user name check decides
        // whether the Facebook session is closed.
        if (userSession != null && userSession.getUserName() != null) {
            if (Session.getActiveSession() != null) {
                Session.getActiveSession().closeAndClearTokenInformation();
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SwitchAccountData commandData = new SwitchAccountData();
                commandData.accesstoken = DataAdapter.getAccessToken();
                commandData.appid = VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId();
                commandData.cpid = VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId();
                String commandName = CommandName.SWITCHACCOUNT.toString();
                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);
                String messageData = command.createMessageSend();
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(activity);
                socketConnect.setDelegate(ServiceHandle.this);
                socketConnect.execute();
            }
        });
    }

    /**
     * Logs out locally through DataAdapter without contacting the server, then reports SUCCESS to
     * LogoutFinished whenever that callback is set.
     */
    public void action_doLogout() {
        DataAdapter.logOut(activity);
        LogoutFinished logoutFinished = VTCMobileSdk.getInstance().getOnLogoutFinished();
        if (logoutFinished != null) {
            logoutFinished.onResult(new SdkResult(SUCCESS, "SUCCESS"));
        }
    }

    /**
     * On a successful socket reply with positive status, logs out locally, clears the auth state
     * and sets SUCCESS with the server message; a non-success socket code leaves the response at
     * its ERROR preset and the exception path only logs.
     */
    private final void doSwitchAccountFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                RegularResult dataResult = gson.fromJson(dataDescrypt, RegularResult.class);
                if (dataResult.status > 0) {
                    DataAdapter.logOut(activity);
                    DataAdapter.setAuthState(false);
                    response.setCode(SUCCESS);
                    response.setMessage(dataResult.message);
                } else {
                    response.setMessage(dataResult.message);
                }
            }
        } catch (Exception e) {
            LogSystem.insertError(e);
        }
    }

    /**
     * Does not read response: whatever the server answered, it logs out, sets the stored access
     * token to an empty string and opens UserActivity for LOGIN under the switch-account request
     * code.
     */
    private final void doSwitchAccountFinished(ResultResponse response) {
        DataAdapter.logOut(activity);
        DataAdapter.setAccessToken("");
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("action", CommandName.LOGIN.toString());
        activity.startActivityForResult(intent, VTCMobileSdk.getRequestCodeSwitchAccount());
    }

    /**
     * When status is positive, stores the parsed config in ShareVariable, starts AppsFlyer if the
     * dev key is non-empty and the tracking flag equals "1", and sets SUCCESS with the server
     * message. Offline or timeout gives notice_connect_to_server_fail; other socket codes and
     * exceptions give action_fail.
     */
    private final void doGetAppConfigFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                GetAppConfigResult dataResult = gson.fromJson(dataDescrypt, GetAppConfigResult.class);
                if (dataResult.status > 0) {
                    SDKDebug.e("GET_APP_CONFIG_FINISHED");
                    ShareVariable.setAppConfigResult(dataResult);

                    if (!Helper.isNullOrEmpty(dataResult.data.getAppflyerdevkey())
                            && dataResult.data.getIstrackingeventappflyer().equals("1")) {
                        AppsFlyerTracking.getInstance().init(activity,
                                dataResult.data.getAppflyerdevkey());
                    }

                    response.setCode(SUCCESS);
                    response.setMessage(dataResult.message);
                } else {
                    response.setMessage(dataResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
                    || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                response.setMessage(activity.getString(R.string.notice_connect_to_server_fail));
            } else {
                response.setMessage(activity.getString(R.string.action_fail));
            }
        } catch (Exception e) {
            response.setMessage(activity.getString(R.string.action_fail));
        }
    }

    /**
     * Hands the config result to whichever listener holds onComplete, which is how a pending
     * tracking step resumes; for example a timed-out request passes ERROR (-1) and the
     * connect-fail text, so the tracking callback receives ERROR with that message.
     */
    private final void doGetAppConfigFinished(ResultResponse response) {
        synchronized (object_sync_getAppConfig) {
            if (onComplete != null) {
                onComplete.onServerHandlerComplete(response.getCode(), response.getMessage());
            }
        }
    }
}
