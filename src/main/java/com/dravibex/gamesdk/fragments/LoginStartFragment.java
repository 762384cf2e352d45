/*
 * Shows the SDK's first login screen and offers three ways in: a button that opens LoginFragment,
 * a Google sign-in that trades the Plus account for an OAuth token, and a Facebook sign-in that
 * reads the user's id and email. Which buttons appear comes from the shared app config, which
 * onActivityCreated fetches once and then passes to _displayLoginStart. The Google and Facebook
 * paths both end by sending a command through SocketConnectAsyncTask with this fragment as
 * delegate, so the server reply comes back through processFinish. A successful reply is saved to
 * preferences, push registration may follow, and then the host activity finishes with the user
 * session as its result.
 */
package com.dravibex.gamesdk.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.dravibex.activities.ServiceHandle;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.FBLoginData;
import com.dravibex.gamesdk.network.entities.GoogleLoginData;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.LoginResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.gamesdk.util.SDKProgressDialog;
import com.dravibex.gcm.GCMService;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Constants;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.SDKDebug;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.Arrays;

/**
 * Google sign-in state lives in fields shared by the click listener, the connection callbacks, the
 * token task and onActivityResult. Facebook state lives in the active Session and in fbUiHelper,
 * which needs the create, save, activity-result and destroy calls forwarded below.
 */
public class LoginStartFragment extends BaseFragment {

    //region Class variables
    public static final int GOOGLE_SIGNIN_REQUEST_CODE = 90000;
    /**
     * Button type keys, only compared inside this class: index 0 is the GO button, 1 is quick play
     * (the Google sign-in) and 2 is Facebook. _displayLoginStart and addButtonSelect both rely on
     * this order.
     */
    private final String[] TAB_TITLES = {"GO", "QUICK_PLAY", "FB"};

    //region UI Components
    private View mView;
    /**
     * Container that the login buttons are appended to. initView reassigns it on each inflation,
     * so buttons added earlier stay in the discarded layout.
     */
    private LinearLayout linearLayout_LoginStart_ButtonGroup;
    private Button button_UaLoginStart_GoPlay;
    /**
     * Set only when the quick play button is added. The Google flow disables it while signing in,
     * and each failure path and the GPLOGIN reply enable it again.
     */
    private Button button_UaLoginStart_QuickLogin;
    private Button button_UaLoginStart_Facebook;
    //endregion

    // region Facebook components variables
    private SDKProgressDialog fbProgressDialog;
    /**
     * Passes lifecycle events to the Facebook SDK so a pending Session survives recreation and
     * receives its login activity result. It is created in onCreate, and onSaveInstanceState and
     * onDestroy depend on that.
     */
    private UiLifecycleHelper fbUiHelper;
    //endregion

    //region Go play components varibles
    private LoginFragment loginFragment;

    /**
     * Lets the Facebook helper store its session state in the same bundle that later comes back to
     * fbUiHelper.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fbUiHelper.onSaveInstanceState(outState);
    }
    //endregion

    //region Override methods
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, so the config request and its dialogs have a context.
        // Buttons are added only after the config is known.
        getLoginStartConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before the helper and the dialog are built, since both take it.
        // fbCallback is a field initialiser, so it already exists at this point.
        mContext = getActivity();
        fbUiHelper = new UiLifecycleHelper(mContext, fbCallback);
        fbUiHelper.onCreate(savedInstanceState);
        fbProgressDialog = new SDKProgressDialog(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Picks the landscape or portrait layout from the current orientation. Both layouts are
        // expected to contain linearLayout_LoginStart_ButtonGroup for initView.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mView = inflater.inflate(R.layout.com_ua_login_start_l, container, false);
        else
            mView = inflater.inflate(R.layout.com_ua_login_start, container, false);

        initView(mView);
        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // When orientation changes reach the fragment, the view is swapped in place: the inherited
        // inflater field builds the new layout with the fragment's root as parent for layout
        // params but leaves it unattached, then it replaces the old children.
        ViewGroup v = (ViewGroup) getView();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mView = inflater.inflate(R.layout.com_ua_login_start_l, v, false);
        else
            mView = inflater.inflate(R.layout.com_ua_login_start, v, false);

        v.removeAllViews();
        v.addView(mView);
        initView(mView);

        // Buttons are added again only when the config is already loaded. Otherwise the pending
        // config request's callback adds them later, and it finds the new group through the
        // reassigned field.
        if (ShareVariable.isGetAppConfig())
            _displayLoginStart();
    }
    //endregion

    //region Variable for google sign in
    private GoogleApiClient mGoogleApiClient;

    /**
     * True while a resolution activity started by onConnectionFailed is open, so a second failure
     * during it starts no other one.
     */
    private boolean mGoogleIsResolving = false;
    /**
     * Cleared when starting a resolution throws, so the retry connect reaches the branch that only
     * enables the button again. It is set back to true after a successful resolution.
     */
    private boolean mGoogleShouldResolve = true;
    /**
     * Captured in onConnected and read by the token task's onPostExecute when it sends the login.
     */
    private Person googlePerson;
    private String googleEmailAccount;
    private SDKProgressDialog googleProcessDialog;
    //endregion

    //region Facebook login methods
    private Session.StatusCallback fbCallback = new Session.StatusCallback() {
        // Every Facebook session state change, whether from openForRead or from the helper,
        // arrives in faceBookOnSessionStateChange.
        @Override
        public void call(Session session, SessionState sessionState, Exception e) {
            LoginStartFragment.this.faceBookOnSessionStateChange(session, sessionState, e);
        }
    };

    private void faceBookOnSessionStateChange(Session session, SessionState sessionState, Exception e) {
        // Any state change dismisses the click-time dialog. Only an opened session goes on to
        // fetch the user; other states leave the screen as it is.
        if (fbProgressDialog.isShowing())
            fbProgressDialog.dismiss();

        if (sessionState.isOpened())
            facebookGetUserInfo();
        else
            sessionState.isClosed();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // When the screen comes back after a login stored elsewhere, for example through
            // LoginFragment, this closes the host activity. Any exception while reading the stored
            // user is ignored and the screen stays.
            if (DataAdapter.getUserDataFromPref().isLogin())
                mContext.finish();
        } catch (Exception e) {
        }

    }

    private void facebookGetUserInfo() {

        // Kept so the callback can check whether this session is still the active one when the
        // reply arrives.
        final Session session = Session.getActiveSession();
        fbProgressDialog.show();

        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser fbUser, Response response) {

                fbProgressDialog.dismiss();

                // A reply for the current session either logs in with its user and access token or
                // shows the fetch-failure dialog. A reply for a session that has since been
                // replaced is dropped, unless the response carries an error.
                if (session == Session.getActiveSession()) {
                    if (fbUser != null) {
                        action_doFaceBookLogin(fbUser, session.getAccessToken());
                        return;
                    } else {
                        AndroidHelper.showDialog(mContext, getString(R.string.notice_facebook_getinfo_fail), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        return;
                    }
                }

                if (response.getError() != null) {
                    AndroidHelper.showDialog(mContext, getString(R.string.notice_facebook_getinfo_fail), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    });
                }

            }
        });

        request.executeAsync();
    }

    private void action_doFaceBookLogin(GraphUser fbUser, String fbAccessToken) {

        // Builds the FBLOGIN payload: the Facebook id, the email graph property (used for both
        // email and username), the session token, app and CP ids from the SDK config, and device
        // details from Helper.
        FBLoginData commandData = new FBLoginData();
        commandData.setFbuserid(fbUser.getId());
        commandData.setFbemail((String) fbUser.getProperty("email"));
        commandData.setFbusername((String) fbUser.getProperty("email"));
        commandData.setFbaccesstoken(fbAccessToken);
        commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
        commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

        commandData.setClientdevice(Helper.getClientDevice());
        commandData.setClientos("1");
        commandData.setClientosversion(Helper.getClientOsVersion());
        commandData.setClientscreen(Helper.getClientScreen(mContext));

        String commandName = IAndroidSdkWorker.CommandName.FBLOGIN.toString();

        Command command = new Command();
        command.setCmd(commandName);
        command.setData(commandData);

        // The command is serialised before sending. The command name given to the task is the key
        // that processFinish later switches on.
        String messageData = command.createMessageSend();

        SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
        socketConnect.setCommandName(commandName);
        socketConnect.setDialog(mContext);

        socketConnect.setDelegate(this);
        socketConnect.execute();
    }
    // endregion



    //region Login start: GO or FaceBook Login
    private final View.OnClickListener button_UaLoginStart_GoPlay_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the account login form over the whole content area, and the back stack entry
            // lets Back return here. The instance is kept so that REQUEST_CODE_REG results can be
            // forwarded to it.
            loginFragment = new LoginFragment();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, loginFragment, "LOGIN_GOPLAY")
                    .addToBackStack(null)
                    .commit();
        }
    };

    private final View.OnClickListener button_UaLoginStart_QuickLogin_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The client is built once and reused on later clicks. Its callbacks are the fields
            // below, so connect leads to onConnected or onConnectionFailed.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                        .addConnectionCallbacks(googleConnectionCallback)
                        .addOnConnectionFailedListener(googleConnectionFailedListener)
                        .addScope(new Scope("profile"))
                        .addScope(new Scope("https://www.googleapis.com/auth/plus.login"))
                        .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                        .addApi(Plus.API)
                        .build();
            }

            if (googleProcessDialog == null)
                googleProcessDialog = new SDKProgressDialog(mContext);

            mGoogleApiClient.connect();

            // Disabled so a second sign-in can't start while one runs.
            button_UaLoginStart_QuickLogin.setEnabled(false);

        }
    };

    private final View.OnClickListener button_UaLoginStart_Facebook_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The progress dialog stays up until the next session state change. A missing or
            // closed session is replaced with a fresh one, because a closed Session cannot be
            // opened again.
            fbProgressDialog.show();
            if (Session.getActiveSession() == null || Session.getActiveSession().getState().isClosed()) {
                Session.setActiveSession(null);
                Session session = new Session(mContext);

                Session.setActiveSession(session);
            }
            // A session that isn't open asks for the email permission through a login activity
            // whose result returns with REQUEST_CODE_FACEBOOK_CODE. An open one is reattached with
            // no login UI. In both cases fbCallback fires.
            if (!Session.getActiveSession().isOpened()) {
                Session.OpenRequest openRequest = new Session.OpenRequest(mContext);

                if (openRequest != null) {
                    openRequest.setCallback(fbCallback).setPermissions(Arrays.asList("email")).setRequestCode(Constants.REQUEST_CODE_FACEBOOK_CODE);
                    Session.getActiveSession().openForRead(openRequest);
                }
            } else {
                Session.openActiveSession(mContext, false, fbCallback);
            }

        }
    };

    //endregion:

    //region Google signin
    private class googleGetAccessToken extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            googleProcessDialog.show();
        }

        /**
         * Fetches the token on a background thread because GoogleAuthUtil.getToken blocks on
         * network I/O and must not run on the main thread.
         */
        @Override
        protected String doInBackground(Void... voids) {

            // Requests plus.login and profile, which match scopes the client was built with.
            String scope = "oauth2:https://www.googleapis.com/auth/plus.login profile";
            String token = "";

            String emailAccount = Plus.AccountApi.getAccountName(mGoogleApiClient);

            // Any failure, including a case where the user must grant consent, leaves token as the
            // empty string, and onPostExecute treats that as failure.
            try {
                token = GoogleAuthUtil.getToken(mContext, emailAccount, scope);
            } catch (Exception ex) {

            }

            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            // The client is only needed for the account and token lookups, so it is disconnected
            // before the result is handled. A later click connects it again.
            mGoogleApiClient.disconnect();

            googleProcessDialog.dismiss();

            if (token.isEmpty()) {
                AndroidHelper.showDialog(mContext, getString(R.string.notice_google_signin_get_token_error));
                button_UaLoginStart_QuickLogin.setEnabled(true);
            } else
                action_doGoogleLogin(googlePerson, googleEmailAccount, token);

        }
    }

    private final GoogleApiClient.ConnectionCallbacks googleConnectionCallback =
            new GoogleApiClient.ConnectionCallbacks() {

                @Override
                public void onConnectionSuspended(int cause) {
                    AndroidHelper.showDialog(mContext, getString(R.string.notice_google_signin_error));
                    button_UaLoginStart_QuickLogin.setEnabled(true);
                }

                @Override
                public void onConnected(Bundle connectionHint) {

                    // Reads the profile and the account name while connected. If either read
                    // throws, the flow stops with an error and the button is enabled again.
                    // getCurrentPerson can return null, and action_doGoogleLogin rejects that.
                    if (mGoogleApiClient.isConnected()) {

                        try {
                            googlePerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                            googleEmailAccount = Plus.AccountApi.getAccountName(mGoogleApiClient);
                        } catch (Exception ex) {
                            AndroidHelper.showDialog(mContext, getString(R.string.notice_google_signin_error));
                            button_UaLoginStart_QuickLogin.setEnabled(true);
                            return;
                        }

                        new googleGetAccessToken().execute();

                    }
                }
            };

    private final GoogleApiClient.OnConnectionFailedListener googleConnectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {

                    Log.e("VTC-SDK", "onConnectionFailed");

                    // Example: a first failure that has a resolution opens the account or consent
                    // activity and sets mGoogleIsResolving, and its result comes back to
                    // onActivityResult with GOOGLE_SIGNIN_REQUEST_CODE. If starting it throws,
                    // both flags are cleared and connect is tried once more without resolving.
                    if (!mGoogleIsResolving && mGoogleShouldResolve) {
                        if (result.hasResolution()) {
                            try {
                                result.startResolutionForResult(mContext, GOOGLE_SIGNIN_REQUEST_CODE);
                                mGoogleIsResolving = true;
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("VTC-SDK", "Could not resolve ConnectionResult.", e);
                                mGoogleIsResolving = false;
                                mGoogleShouldResolve = false;
                                mGoogleApiClient.connect();
                            }
                        } else {
                            AndroidHelper.showDialog(mContext, getString(R.string.notice_google_signin_error));
                            button_UaLoginStart_QuickLogin.setEnabled(true);

                        }
                    } else {
                        button_UaLoginStart_QuickLogin.setEnabled(true);
                    }

                }
            };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases the Google connection when the fragment stops. A later click calls connect
        // again.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Sends each request code to its flow: the Google resolution, the Facebook helper, or the
        // LoginFragment registration result.
        switch (requestCode) {
            case GOOGLE_SIGNIN_REQUEST_CODE:

                if (resultCode != Activity.RESULT_OK) {
                    AndroidHelper.showDialog(mContext, getString(R.string.notice_google_signin_error));
                    button_UaLoginStart_QuickLogin.setEnabled(true);
                    mGoogleIsResolving = false;
                    return;
                } else {

                    // After a successful resolution both flags are reset and connect runs again,
                    // so a further failure can start a new resolution.
                    mGoogleShouldResolve = true;
                    mGoogleIsResolving = false;
                    mGoogleApiClient.connect();
                }

                break;
            case Constants.REQUEST_CODE_FACEBOOK_CODE:
                fbUiHelper.onActivityResult(requestCode, resultCode, data);
                break;
            // This case has no break and continues into default, which does nothing more.
            case Constants.REQUEST_CODE_REG:
                loginFragment.onActivityResult(requestCode, resultCode, data);
            default:
                break;
        }

    }

    private final void action_doGoogleLogin(Person person, String emailAccount, String token) {

        // Without a person or a token no login request is sent. The user sees the error dialog
        // and gets the button back.
        if (person == null || token.isEmpty()) {
            AndroidHelper.showDialog(mContext, getString(R.string.notice_google_signin_get_token_error));
            button_UaLoginStart_QuickLogin.setEnabled(true);
            return;
        }

        // Logs the person, then builds the GPLOGIN payload. It follows the Facebook one but uses
        // the Google account name as both email and username and carries no device fields.
        SDKDebug.e("Google signin: " + person.toString());

        GoogleLoginData commandData = new GoogleLoginData();
        commandData.setGuserid(person.getId());
        commandData.setGemail(emailAccount);
        commandData.setGusername(emailAccount);
        commandData.setGaccesstoken(token);

        commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
        commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

        String commandName = IAndroidSdkWorker.CommandName.GPLOGIN.toString();

        Command command = new Command();
        command.setCmd(commandName);
        command.setData(commandData);

        String messageData = command.createMessageSend();

        // Sent the same way as FBLOGIN; the reply arrives in processFinish under GPLOGIN.
        SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
        socketConnect.setCommandName(commandName);
        socketConnect.setDialog(mContext);

        socketConnect.setDelegate(this);
        socketConnect.execute();

    }

    //endregion: Google signin

    //region Private methods

    private final void initView(View mView) {

        // Must run after each inflation so that addButtonSelect appends to the current group.
        linearLayout_LoginStart_ButtonGroup = (LinearLayout) mView.findViewById(R.id.linearLayout_LoginStart_ButtonGroup);

        BaseCreateView(mView);
    }

    private final void _displayLoginStart() {
        // Example: isplaynow "1" and isenablefacebook "0" give the GO and quick play buttons. When
        // both are "0", only GO is added, and LoginFragment then replaces this screen with no back
        // stack entry, so Back does not return here.
        if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data != null) {
            addButtonSelect(TAB_TITLES[0]);

            if (ShareVariable.getAppConfigResult().data.getIsplaynow().equals("1"))
                addButtonSelect(TAB_TITLES[1]);

            if (ShareVariable.getAppConfigResult().data.getIsenablefacebook().equals("1"))
                addButtonSelect(TAB_TITLES[2]);

            if (ShareVariable.getAppConfigResult().data.getIsplaynow().equals("0") && ShareVariable.getAppConfigResult().data.getIsenablefacebook().equals("0")) {
                loginFragment = new LoginFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(android.R.id.content, loginFragment, "LOGIN_GOPLAY")
                        .commit();
            }
        }
    }

    private final void getLoginStartConfig() {

        // The app config is fetched only once; later calls use the cached ShareVariable result. On
        // failure the returned data is shown as text and no buttons are added.
        if (!ShareVariable.isGetAppConfig()) {
            ServiceHandle serviceHandler = new ServiceHandle(mContext);
            serviceHandler.setOnServerHandlerComplete(new ServiceHandle.OnServiceHandleCompleteListener() {

                @Override
                public void onServerHandlerComplete(int status, Object data) {
                    if (status > 0)
                        _displayLoginStart();
                    else
                        AndroidHelper.showDialog(mContext, String.valueOf(data));
                }
            });
            serviceHandler.action_doGetAppConfig();
        } else
            _displayLoginStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Facebook helper that onCreate created.
        fbUiHelper.onDestroy();
    }

    //endregion

    //region Tab methods

    @Override
    public void processFinish(String commandName, Object output) {
        // SocketConnectAsyncTask calls this with the name set by setCommandName. valueOf throws
        // for any name outside CommandName, so only names from that enum can be handled.
        super.processFinish(commandName, output);

        SocketConnectResult result = (SocketConnectResult) output;

        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);

        // The response starts as a failure (code -1, message "-1"). Only doLoginFinish's
        // saved-login path sets code 1, and code 1 is the only one doLoginResponse acts on.
        ResultResponse response = new ResultResponse();
        response.setCode(-1);
        response.setMessage(String.valueOf(-1));

        switch (eCommandName) {
            case LOGIN:
                doLoginFinish(result, response);
                doProxyLoginResponse(response);
                break;
            case FBLOGIN:
                doLoginFinish(result, response);
                proxyFbLoginResponse(response);
                break;
            case GPLOGIN:
                doLoginFinish(result, response);
                proxyGoogleLoginResponse(response);
                // The Google button is enabled again whatever the result; on success the activity
                // is finishing anyway.
                button_UaLoginStart_QuickLogin.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private final void doLoginFinish(SocketConnectResult result, ResultResponse response) {
        try {
            //region Try to catch login response in here
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                LoginResult loginResult = DataAdapter.decodeUserData((String) result.Data);

                if (loginResult.status > 0) {
                    Boolean isSave = DataAdapter.saveUserDataToPref((String) result.Data);

                    // A login the server accepted but that could not be stored keeps code -1, so
                    // the host does not finish. setAuthState and code 1 follow only a successful
                    // save.
                    if (!isSave) {
                        LogSystem.insertError("Can't save user data to pref", (String) result.Data);
                        AndroidHelper.showDialog(mContext, getString(R.string.notice_login_fail));
                        response.setMessage("CAN'T SAVE USER DATA");
                    } else {
                        DataAdapter.setAuthState(true);
                        response.setCode(1);
                        response.setMessage(loginResult.message);
                    }
                } else {
                    AndroidHelper.showDialog(mContext, loginResult.message);
                    response.setMessage(loginResult.message);
                }

            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.notice_connect_to_server_fail));
                response.setMessage(getString(R.string.notice_connect_to_server_fail));
            } else {
                AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
            }
            //endregion
        } catch (Exception e) {
            // Any exception, for example Data not being a String or a failed decode, is logged and
            // leaves the response as it was.
            LogSystem.insertError(e);
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
    }

    private final void doProxyLoginResponse(final ResultResponse response) {

        // Push registration runs only when the config is loaded and isenablepushnotification is
        // not "0". Its status is not checked, so login completes whether or not GCM succeeds.
        if (!ShareVariable.isGetAppConfig() || ShareVariable.getAppConfigResult().data == null || ShareVariable.getAppConfigResult().data.getIsenablepushnotification().equals("0")) {
            doLoginResponse(response);
        } else {

            // register push notification
            GCMService gcmService = new GCMService(mContext);
            gcmService.doGcm(new GCMService.OnGcmServiceFinishListener() {
                @Override
                public void onGcmServiceFinish(int status, String result) {
                    doLoginResponse(response);
                }
            });

        }

    }

    private final void doLoginResponse(final ResultResponse response) {

        // Example: code 1 loads the session that doLoginFinish just saved, sets it as the
        // AppsFlyer customer id, logs the login event, and finishes the activity with result code
        // 1 and the session in the intent. Any other code does nothing here, because doLoginFinish
        // has already shown its dialog.
        LoginResponseResult responseResult = new LoginResponseResult();
        responseResult.message = response.getMessage();
        responseResult.status = response.getCode();

        switch (response.getCode()) {
            case 1:
                responseResult.userSession = DataAdapter.getUserDataFromPref();

                AppsFlyerTracking.getInstance().setCustomerUserId(responseResult.userSession.getUserId());
                AppsFlyerTracking.getInstance().doTrackingLogin();

                Intent intent = SDKResponseResult.getIntent(responseResult);
                mContext.setResult(responseResult.status, intent);
                mContext.finish();
                break;
            default:
                //region do nothing
                break;
            //endregion
        }

    }

    /**
     * Uses the same push gate as doProxyLoginResponse, for FBLOGIN replies.
     */
    private final void proxyFbLoginResponse(final ResultResponse response) {

        if (!ShareVariable.isGetAppConfig() || ShareVariable.getAppConfigResult().data == null || ShareVariable.getAppConfigResult().data.getIsenablepushnotification().equals("0")) {
            doFbLoginResponse(response);
        } else {

            // register push notification
            GCMService gcmService = new GCMService(mContext);
            gcmService.doGcm(new GCMService.OnGcmServiceFinishListener() {
                @Override
                public void onGcmServiceFinish(int status, String result) {
                    doFbLoginResponse(response);
                }
            });

        }

    }

    private final void doFbLoginResponse(final ResultResponse response) {

        doLoginResponse(response);
    }

    /**
     * Uses the same gate for GPLOGIN replies. Both branches end in doLoginResponse, directly or
     * through doFbLoginResponse.
     */
    private final void proxyGoogleLoginResponse(final ResultResponse response) {

        if (!ShareVariable.isGetAppConfig() || ShareVariable.getAppConfigResult().data == null || ShareVariable.getAppConfigResult().data.getIsenablepushnotification().equals("0")) {
            doGoogleLoginResponse(response);
        } else {

            // register push notification
            GCMService gcmService = new GCMService(mContext);
            gcmService.doGcm(new GCMService.OnGcmServiceFinishListener() {
                @Override
                public void onGcmServiceFinish(int status, String result) {
                    doFbLoginResponse(response);
                }
            });

        }

    }

    private final void doGoogleLoginResponse(final ResultResponse response) {

        doLoginResponse(response);

    }


    private final void addButtonSelect(String buttonType) {
        View mView;
        // Every button gets the same weight, so the spare width is split evenly whether two or
        // three buttons are shown.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = .33f;

        // Each button layout is inflated with no parent, and its Button is found by the tag
        // "BUTTON", so every button layout must tag its Button that way.
        if (buttonType.equals(TAB_TITLES[0])) {
            mView = (LinearLayout) inflater.inflate(R.layout.com_ui_login_button_go, null);
            button_UaLoginStart_GoPlay = (Button) mView.findViewWithTag("BUTTON");
            button_UaLoginStart_GoPlay.setOnClickListener(button_UaLoginStart_GoPlay_clickListener);
            linearLayout_LoginStart_ButtonGroup.addView(mView, params);
        } else if (buttonType.equals(TAB_TITLES[1])) {
            mView = (LinearLayout) inflater.inflate(R.layout.com_ui_login_button_quickplay, null);
            button_UaLoginStart_QuickLogin = (Button) mView.findViewWithTag("BUTTON");
            button_UaLoginStart_QuickLogin.setOnClickListener(button_UaLoginStart_QuickLogin_clickListener);
            linearLayout_LoginStart_ButtonGroup.addView(mView, params);
        } else if (buttonType.equals(TAB_TITLES[2])) {
            mView = (LinearLayout) inflater.inflate(R.layout.com_ui_login_button_fb, null);
            button_UaLoginStart_Facebook = (Button) mView.findViewWithTag("BUTTON");
            button_UaLoginStart_Facebook.setOnClickListener(button_UaLoginStart_Facebook_clickListener);
            linearLayout_LoginStart_ButtonGroup.addView(mView, params);
        }
    }

    //endregion

}
