/*
 * Shows a sign-up form, checks the input against the app config flags in ShareVariable, and sends
 * a REG command through a socket task that reports back to processFinish. processFinish starts
 * from a failure response (code -1), lets doRegisterFinish fill it from the socket result, then
 * passes it to proxyRegisterResponse, which may first run GCM registration before
 * doRegisterResponse acts on it. Code 1 is set only when the server status is positive and the
 * user data was saved to preferences, and only then is the activity result set and the activity
 * finished. Rotation swaps in the layout for the new orientation while keeping the typed text.
 */
package com.dravibex.gamesdk.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.gamesdk.network.entities.RegisterData;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.LoginResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gcm.GCMService;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

public class RegisterFragment extends BaseFragment {

    /**
     * These widget fields are rebound by initView each time a layout is inflated, so after a
     * rotation they point at the new layout's widgets.
     */
    private Button buttonUaRegister_doRegister;
    private Button buttonUaRegister_comeBackLogin;
    private EditText editTextUaRegister_userName;
    private EditText editTextUaRegister_password;
    private EditText editTextUaRegister_rePassword;
    private EditText editTextUaRegister_emailAddress;
    private EditText editTextUaRegister_phoneNumber;

    public RegisterFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners, dialogs, setResult and finish calls below all go through this activity
        // reference.
        mContext = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Helper.hideSoftKeyboard(mContext);

        // Text is read from the old widgets before the swap, because initView rebinds these fields
        // to empty widgets from the new layout.
        String userName = editTextUaRegister_userName.getText().toString();
        String password = editTextUaRegister_password.getText().toString();
        String rePassword = editTextUaRegister_rePassword.getText().toString();
        String email = editTextUaRegister_emailAddress.getText().toString();
        String phone = editTextUaRegister_phoneNumber.getText().toString();

        // The new layout replaces the children of the fragment's root view instead of recreating
        // the fragment.
        ViewGroup container = (ViewGroup) getView();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_ua_register_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_ua_register, container, false);
        }
        container.removeAllViews();
        container.addView(mView);
        // initView runs again so the fields, listeners and config-based visibility apply to the
        // new widgets.
        initView(mView);

        // Restored after initView, so saved values win over its prefill; for example, a phone
        // number the user typed overwrites the one initView read from Helper.getPhoneNumber.
        editTextUaRegister_userName.setText(userName);
        editTextUaRegister_password.setText(password);
        editTextUaRegister_rePassword.setText(rePassword);
        editTextUaRegister_emailAddress.setText(email);
        editTextUaRegister_phoneNumber.setText(phone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The landscape check picks the "_l" layout, the same choice as in onConfigurationChanged,
        // so both places must change together.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_ua_register_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_ua_register, container, false);
        }

        initView(mView);
        return mView;
    }

    /**
     * Binds widgets and click listeners, then applies the config flags, where "0" hides a field;
     * without a loaded config, both the email and phone fields stay shown.
     */
    private final void initView(View mView) {

        buttonUaRegister_doRegister = (Button) mView.findViewById(R.id.buttonUaRegister_doRegister);
        buttonUaRegister_doRegister.setOnClickListener(buttonUaRegister_doRegister_clickListener);

        buttonUaRegister_comeBackLogin = (Button) mView.findViewById(R.id.buttonUaRegister_comeBackLogin);
        buttonUaRegister_comeBackLogin.setOnClickListener(buttonUaRegister_comeBackLogin_clickListner);

        editTextUaRegister_userName = (EditText) mView.findViewById(R.id.editTextUaRegister_userName);
        editTextUaRegister_password = (EditText) mView.findViewById(R.id.editTextUaRegister_password);
        editTextUaRegister_rePassword = (EditText) mView.findViewById(R.id.editTextUaRegister_rePassword);
        editTextUaRegister_emailAddress = (EditText) mView.findViewById(R.id.editTextUaRegister_emailAddress);
        editTextUaRegister_phoneNumber = (EditText) mView.findViewById(R.id.editTextUaRegister_phoneNumber);

        if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data.getIsemailregister().equals("0")) {
            editTextUaRegister_emailAddress.setVisibility(View.GONE);
        }

        // When the config is not loaded or the phone flag is not "0", the else branch runs: the
        // phone field is shown and prefilled from Helper.getPhoneNumber.
        if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data.getIsphoneregister().equals("0")) {
            editTextUaRegister_phoneNumber.setVisibility(View.GONE);

            // When the phone field is hidden and email is required ("1"), the email field's
            // background is set to transparent.
            if (ShareVariable.getAppConfigResult().data.getIsemailregister().equals("1")) {
                editTextUaRegister_emailAddress.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        } else {
            editTextUaRegister_phoneNumber.setVisibility(View.VISIBLE);
            editTextUaRegister_phoneNumber.setText(Helper.getPhoneNumber(mContext));
        }

        BaseCreateView(mView);
    }

    /**
     * Checks run in order and the first failure shows its dialog and stops: all of name, password
     * and repeat filled, passwords equal, then email and phone if their flags are "1". The user
     * name is lowercased and trimmed, but passwords are not trimmed, so "abc " and "abc" do not
     * match.
     */
    private final View.OnClickListener buttonUaRegister_doRegister_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            String userName = editTextUaRegister_userName.getText().toString().toLowerCase().trim();
            String password = editTextUaRegister_password.getText().toString();
            String rePassword = editTextUaRegister_rePassword.getText().toString();
            String email = editTextUaRegister_emailAddress.getText().toString().trim();
            String phoneNumber = editTextUaRegister_phoneNumber.getText().toString().trim();

            // A user name of only spaces trims to empty and gets the require-all dialog.
            if (userName.isEmpty() || password.isEmpty() || rePassword.isEmpty()) {
                AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
            } else if (!password.equals(rePassword)) {
                AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_error_no_match), getString(R.string.widget_name_re_password)));
            } else if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data.getIsemailregister().equals("1") && email.isEmpty()) {
                // Reached only with a loaded config whose email flag is "1"; with no config, this
                // check and the phone check are skipped, so blank email and phone are sent.
                AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_require_input), getString(R.string.widget_name_input_email)));
            } else if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data.getIsphoneregister().equals("1") && phoneNumber.isEmpty()) {
                AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_require_input), getString(R.string.widget_name_input_phone)));
            } else {

                // The same command name string goes into the message and onto the task, so
                // processFinish can map it back with valueOf.
                String commandName = IAndroidSdkWorker.CommandName.REG.toString();
                RegisterData commandData = new RegisterData();
                commandData.setUsername(userName);
                commandData.setRawpass(password);
                commandData.setEmail(email);
                commandData.setMobile(phoneNumber);
                commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

                Command command = new Command();
                command.setCmd(commandName);
                command.setData(commandData);

                String messageData = command.createMessageSend();

                // Host and port come from the SDK config; the task runs asynchronously and the
                // click handler returns at once.
                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
                socketConnect.setCommandName(commandName);
                socketConnect.setDialog(mContext);
                // With the fragment as delegate, the socket result arrives in processFinish.
                socketConnect.setDelegate(RegisterFragment.this);
                socketConnect.execute();

                // The keyboard is hidden only once a request is sent; a failed check leaves it
                // open.
                Helper.hideSoftKeyboard(mContext);
            }
        }
    };

    private final View.OnClickListener buttonUaRegister_comeBackLogin_clickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Leaves the form through the activity's normal back handling.
            mContext.onBackPressed();
        }
    };

    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);

        SocketConnectResult result = (SocketConnectResult) output;

        // valueOf throws IllegalArgumentException for a name outside the enum, and only REG is
        // handled in the switch.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
        final ResultResponse response = new ResultResponse();
        // The -1 code and "-1" message stand unless doRegisterFinish changes them, so every path
        // that does not set them counts as failure.
        response.setCode(-1);
        response.setMessage(String.valueOf(-1));

        switch (eCommandName) {
            case REG:
                doRegisterFinish(result, response);
                proxyRegisterResponse(response);
                break;
        }
    }

    /**
     * Writes the outcome into response and shows any error dialog itself; on success it saves the
     * user data and sets the auth state.
     */
    private final void doRegisterFinish(SocketConnectResult result, ResultResponse response) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                LoginResult loginResult = DataAdapter.decodeUserData((String) result.Data);
                // A positive server status means the account was created and the reply holds user
                // data.
                if (loginResult.status > 0) {
                    Boolean isSave = DataAdapter.saveUserDataToPref((String) result.Data);
                    if (isSave) {
                        DataAdapter.setAuthState(true);
                        response.setCode(1);
                        response.setMessage(loginResult.message);
                    } else {
                        LogSystem.insertError("Can't save user data to pref", (String) result.Data);
                        response.setMessage("CAN'T_SAVE_USER_DATA");
                        // The throw sends control to the catch below, which logs it and shows the
                        // generic failure dialog; code stays -1 and the message stays
                        // "CAN'T_SAVE_USER_DATA".
                        throw new Exception();
                    }
                } else {
                    // A status of zero or below shows the server's message and keeps code -1.
                    AndroidHelper.showDialog(mContext, loginResult.message);
                    response.setMessage(loginResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                // Offline or timeout gets the connection notice; every other socket code gets the
                // generic failure dialog, with code and message left at -1.
                AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
            } else {
                AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
            }
        } catch (Exception e) {
            // This catch also takes exceptions from decoding or casting result.Data.
            LogSystem.insertError(e);
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
    }

    private final void proxyRegisterResponse(final ResultResponse response) {
        // GCM runs unless the push flag is "0"; when the config is missing or its data is null,
        // the response goes straight to doRegisterResponse.
        if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data != null && !ShareVariable.getAppConfigResult().data.getIsenablepushnotification().equals("0")) {
            GCMService gcmService = new GCMService(mContext);
            gcmService.doGcm(new GCMService.OnGcmServiceFinishListener() {
                @Override
                public void onGcmServiceFinish(int status, String result) {
                    // The GCM status and result are not used, so the registration response is
                    // delivered whether or not GCM succeeded.
                    doRegisterResponse(response);
                }
            });
        } else {
            doRegisterResponse(response);
        }
    }

    /**
     * Only code 1 acts; any other code leaves the user on the form, where doRegisterFinish has
     * already shown a dialog.
     */
    private final void doRegisterResponse(ResultResponse response) {
        LoginResponseResult responseResult = new LoginResponseResult();
        responseResult.message = response.getMessage();
        responseResult.status = response.getCode();

        switch (response.getCode()) {
            case 1:
                responseResult.userSession = DataAdapter.getUserDataFromPref();
                // The result code handed to the activity is the status, 1, and the intent carries
                // the session read back from preferences.
                mContext.setResult(responseResult.status, SDKResponseResult.getIntent(responseResult));
                mContext.finish();
                break;
        }
    }

}
