/*
 * Shows a login form, builds a LOGIN command from the entered user name and an MD5 hash of the
 * password, and sends it to the configured endpoint through a socket task. The task reports back
 * through processFinish. From there doLoginFinish turns the socket result into a ResultResponse,
 * doProxyLoginResponse may run GCM registration first, and doLoginResponse closes the host
 * activity with the session on success. The register and forgot-password buttons open UserActivity
 * for a result. The layout switches between landscape and portrait variants at creation and on
 * configuration change, and typed text is carried across the switch.
 */
package com.dravibex.gamesdk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dravibex.activities.UserActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.LoginData;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.LoginResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.gcm.GCMService;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Constants;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

@SuppressLint("NewApi")
public class LoginFragment extends BaseFragment {

    private EditText editTextUaLogin_password;
    private EditText editTextUaLogin_userName;
    private Button buttonUaLogin_register;
    private Button buttonUaLogin_forgotPass;
    private Button buttonUaLogin_doLogin;

    private View mView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept in mContext because the listeners, dialogs and the
        // setResult/finish calls below all go through it.
        mContext = this.getActivity();
    }

/**
 * Android calls this only when the host activity handles configuration changes itself, so the view
 * must be rebuilt here by hand.
 */
@Override
public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Helper.hideSoftKeyboard(mContext);

    // The text is read before re-inflating, because initView will point the EditText fields at the
    // new layout's views and the old input would be lost.
    String userName = editTextUaLogin_userName.getText().toString();
    String password = editTextUaLogin_password.getText().toString();

    ViewGroup v = (ViewGroup) getView();

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // This uses the inflater field, since onConfigurationChanged receives no inflater
        // parameter.
        mView = inflater.inflate(R.layout.com_ua_login_l, v, false);
    } else {
        mView = inflater.inflate(R.layout.com_ua_login, v, false);
    }

    // The view was inflated with attachToRoot false, so the old content is cleared from the
    // fragment's root and the new view is added explicitly.
    v.removeAllViews();
    v.addView(mView);
    initView(mView);

    // Only non-empty values are restored, because the freshly inflated fields start empty anyway.
    if (!password.isEmpty()) {
        editTextUaLogin_password.setText(password);
    }

    if (!userName.isEmpty()) {
        editTextUaLogin_userName.setText(userName);
    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_ua_login_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_ua_login, container, false);
        }

        initView(mView);

        return mView;
    }

    /**
     * Binds the fields and click listeners to the views of the given layout. It must run after
     * every inflate, or the fields would keep pointing at views that are no longer shown.
     */
    private void initView(View mView) {

        buttonUaLogin_doLogin = (Button) mView.findViewById(R.id.buttonUaLogin_doLogin);
        buttonUaLogin_doLogin.setOnClickListener(buttonUaLogin_doLogin_clickListener);

        buttonUaLogin_register = (Button) mView.findViewById(R.id.buttonUaLogin_register);
        buttonUaLogin_register.setOnClickListener(buttonUaLogin_register_clickListener);

        editTextUaLogin_password = (EditText) mView.findViewById(R.id.editTextUaLogin_password);
        editTextUaLogin_userName = (EditText) mView.findViewById(R.id.editTextUaLogin_userName);

        buttonUaLogin_forgotPass = (Button) mView.findViewById(R.id.buttonUaLogin_forgotPass);
        buttonUaLogin_forgotPass.setOnClickListener(buttonUaLogin_forgotPass_clickListener);

        BaseCreateView(mView);
    }


    private final View.OnClickListener buttonUaLogin_doLogin_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The user name is lower-cased and trimmed, so " Alice " is sent as "alice". The
            // password is used as typed.
            String userName = editTextUaLogin_userName.getText().toString().toLowerCase().trim();
            String password = editTextUaLogin_password.getText().toString();

            if (userName.isEmpty() || password.isEmpty()) {
                AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
            } else {
                LoginData entities = new LoginData();
                entities.setUserName(userName);
                // Only the MD5 hash of the password goes into LoginData, never the plain text.
                entities.setMD5Pass(Helper.md5Java(password));
                entities.setAppID(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                entities.setCPID(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());


                String commandName = IAndroidSdkWorker.CommandName.LOGIN.toString();
                Command mSocketCommand = new Command();
                mSocketCommand.setCmd(commandName);
                mSocketCommand.setData(entities);
                String messageData = mSocketCommand.createMessageSend();
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                        messageData);
                // The command name travels with the task and comes back to processFinish, which
                // uses it to choose the handler.
                socketConnect.setCommandName(commandName);

                socketConnect.setDialog(mContext);
                // Setting this fragment as the delegate is how the socket result reaches
                // processFinish.
                socketConnect.setDelegate(LoginFragment.this);
                socketConnect.execute();

                Helper.hideSoftKeyboard(mContext);
            }
        }
    };

    private final View.OnClickListener buttonUaLogin_register_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, UserActivity.class);
            intent.putExtra("action", String.valueOf(IAndroidSdkWorker.CommandName.REG));
            // REQUEST_CODE_REG matches the case in onActivityResult. The forgot-password request
            // code below has no case there, so its result is ignored.
            mContext.startActivityForResult(intent, Constants.REQUEST_CODE_REG);
        }
    };

    private final View.OnClickListener buttonUaLogin_forgotPass_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, UserActivity.class);
            intent.putExtra("action", String.valueOf(IAndroidSdkWorker.CommandName.FORGOTPASSWORD));
            mContext.startActivityForResult(intent, Constants.REQUEST_CODE_FORGOT);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returned from registration
            case Constants.REQUEST_CODE_REG:
                // Only a result code of 1 counts as a completed registration. The same code and
                // data are passed on to the caller before the activity closes.
                if (resultCode == 1) {
                    UserSession userSession = DataAdapter.getUserDataFromPref();
                    AppsFlyerTracking.getInstance().setCustomerUserId(userSession.getUserId());
                    AppsFlyerTracking.getInstance().doTrackingLogin();
                    mContext.setResult(resultCode, data);
                    mContext.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If the stored session is already logged in, the form closes straight away. Any
            // exception while reading it is swallowed, which leaves the form shown.
            if (DataAdapter.getUserDataFromPref().isLogin()) {
                mContext.finish();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void processFinish(String commandName, Object output) {


        super.processFinish(commandName, output);

        SocketConnectResult result = (SocketConnectResult) output;

        // Enum valueOf throws IllegalArgumentException for a name that matches no CommandName
        // constant.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);

        ResultResponse response = new ResultResponse();
        // The response starts as failure: code -1 with message "-1". Only the full success path in
        // doLoginFinish changes the code to 1.
        response.setCode(-1);
        response.setMessage(String.valueOf(-1));

        switch (eCommandName) {
            case LOGIN:
                doLoginFinish(result, response);
                // This runs after doLoginFinish whatever the outcome. doLoginResponse then acts
                // only on code 1.
                doProxyLoginResponse(response);
                break;
            default:
                break;
        }
    }

    private final void doLoginFinish(SocketConnectResult result, ResultResponse response) {
        try {

            // Any exception in this block, such as a cast or decode failure, falls to the catch.
            // The catch shows a generic failure dialog and leaves the code at -1.
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                LoginResult loginResult = DataAdapter.decodeUserData((String) result.Data);

                // A positive status means the server accepted the credentials. Otherwise the
                // server's message is shown and returned, and the code stays -1.
                if (loginResult.status > 0) {
                    // The raw response string is stored, not the decoded object. doLoginResponse
                    // later rebuilds the session from these prefs.
                    Boolean isSave = DataAdapter.saveUserDataToPref((String) result.Data);

                    // Even with a valid login, a failed save keeps the code at -1, so the activity
                    // stays open and the caller gets no session.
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

            } // timeout, offline
            else {
                // Offline and timeout get a specific message. Any other socket failure shows a
                // generic dialog and keeps the message "-1".
                if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                    AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.notice_connect_to_server_fail));

                    response.setMessage(getString(R.string.notice_connect_to_server_fail));
                } else {
                    AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
                }
            }
        } catch (Exception ex) {
            LogSystem.insertError(ex);
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
    }

    private final void doProxyLoginResponse(final ResultResponse response){

        // Push registration runs only when the app config has been fetched, its data is present,
        // and the push flag is anything other than "0". In every other case the login response is
        // delivered at once.
        if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data != null
                &&  !ShareVariable.getAppConfigResult().data.getIsenablepushnotification().equals("0")) {
            GCMService gcmService = new GCMService(mContext);

            gcmService.doGcm(new GCMService.OnGcmServiceFinishListener() {
                @Override
                public void onGcmServiceFinish(int status, String result) {
                    // The GCM status and result are ignored, so login completes whether or not
                    // registration succeeded.
                    doLoginResponse(response);
                }
            });
        }
        else doLoginResponse(response);
    }

    private final void doLoginResponse(ResultResponse response) {
        LoginResponseResult responseResult = new LoginResponseResult();
        responseResult.message = response.getMessage();
        responseResult.status = response.getCode();

        // On any code other than 1 nothing happens here. The error dialog has already been shown,
        // so the form stays open for another try.
        switch (response.getCode()) {
            // login success
            case 1:
                responseResult.userSession = DataAdapter.getUserDataFromPref();
                AppsFlyerTracking.getInstance().setCustomerUserId(responseResult.userSession.getUserId());
                AppsFlyerTracking.getInstance().doTrackingLogin();
                // The intent carries the message, status 1 and the session read from prefs. Status
                // 1 is also used as the activity's result code.
                Intent intent = SDKResponseResult.getIntent(responseResult);

                mContext.setResult(responseResult.status, intent);
                mContext.finish();
                break;
            default:
                break;
        }
    }

}
