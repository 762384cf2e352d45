/*
 * Shows a change-password form, checks the three entries on the device, and sends a CHANGEPASS
 * command over a socket task. The reply comes back through processFinish. The click listener
 * builds the command from the stored user session, the access token and the SDK config, then runs
 * SocketConnectAsyncTask with this fragment as its delegate. processFinish starts a response at
 * code -1 and lets doChangePassFinish decrypt and parse the reply and show a dialog. It raises the
 * code to 1 only when the server status is positive. On rotation the layout is swapped in place
 * and typed text is carried across, so initView must rebind the fields each time.
 */
package com.dravibex.gamesdk.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.ChangePassData;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.RegularResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.RegularResponseResult;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

/**
 * The view fields point into the current mView and are replaced whenever initView runs on a newly
 * inflated layout.
 */
public class ChangePasswordFragment extends BaseFragment {

  private Button buttonUaChangePwd_change;
  private EditText editTextUaChangePwd_oldPassword;
  private EditText editTextUaChangePwd_newPassword;
  private EditText editTextUaChangePwd_reNewPassword;

  public ChangePasswordFragment() {

  }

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
    // mContext is taken from the hosting activity and later used for dialogs, for hiding the
    // keyboard, and as the owner of the socket task's dialog.
    mContext = getActivity();
    super.setmFragmentName(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Helper.hideSoftKeyboard(mContext);

    // Text is read before the views are replaced, because initView rebinds the three fields to
    // freshly inflated, empty EditTexts.
    final String currentPassword = editTextUaChangePwd_oldPassword.getText().toString();
    final String newPassword = editTextUaChangePwd_newPassword.getText().toString();
    final String reNewPassword = editTextUaChangePwd_reNewPassword.getText().toString();

    ViewGroup v = (ViewGroup) this.getView();
    // Picks the layout from the new orientation; rotating a portrait screen to landscape loads
    // com_ua_changepwd_l.
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mView = inflater.inflate(R.layout.com_ua_changepwd_l, v, false);
    } else {
      mView = inflater.inflate(R.layout.com_ua_changepwd, v, false);
    }

    // The old children are removed from the fragment's root before the new layout is added, so
    // only one form is shown.
    v.removeAllViews();
    v.addView(mView);

    initView(mView);
    // Puts the text captured before the swap into the new fields, so rotation does not clear what
    // the user typed.
    editTextUaChangePwd_oldPassword.setText(currentPassword);
    editTextUaChangePwd_newPassword.setText(newPassword);
    editTextUaChangePwd_reNewPassword.setText(reNewPassword);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Uses the same orientation choice as onConfigurationChanged, so the first view matches the
    // current orientation.
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mView = inflater.inflate(R.layout.com_ua_changepwd_l, container, false);
    } else {
      mView = inflater.inflate(R.layout.com_ua_changepwd, container, false);
    }

    initView(mView);

    return mView;
  }

  /**
   * Binds the button and the three password fields from the given view and attaches the click
   * listener. It must run after every inflate, or the fields keep referring to the replaced views.
   * BaseCreateView is then called with the same view.
   */
  private final void initView(View mView) {
    buttonUaChangePwd_change =
        (Button) mView.findViewById(R.id.buttonUaChangePwd_change);
    buttonUaChangePwd_change.setOnClickListener(buttonUaChangePwd_change_clickListener);

    editTextUaChangePwd_oldPassword =
        (EditText) mView.findViewById(R.id.editTextUaChangePwd_oldPassword);
    editTextUaChangePwd_newPassword =
        (EditText) mView.findViewById(R.id.editTextUaChangePwd_newPassword);
    editTextUaChangePwd_reNewPassword =
        (EditText) mView.findViewById(R.id.editTextUaChangePwd_reNewPassword);

    super.BaseCreateView(mView);
  }

  // ------------------------------------------------------------------- //
  /*
   * event click button change password
   */
  private final View.OnClickListener buttonUaChangePwd_change_clickListener =
      new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          String rawCurrentPassword = editTextUaChangePwd_oldPassword.getText().toString();
          String rawNewPassword = editTextUaChangePwd_newPassword.getText().toString();
          String rawReNewPassworld = editTextUaChangePwd_reNewPassword.getText().toString();

          // Any empty field stops here with a single dialog; text made only of spaces counts as
          // filled.
          if (rawCurrentPassword.isEmpty() || rawNewPassword.isEmpty() || rawReNewPassworld.isEmpty()) {
            AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
            return;
          }

          // Rejects a new password equal to the current one, for example old "abc" and new "abc".
          if (rawCurrentPassword.equals(rawNewPassword)) {
            AndroidHelper.showDialog(mContext, getString(R.string.notice_password_repeat));
            return;
          }

          // The confirmation must match exactly; format_error_no_match is filled with the
          // re-password widget name.
          if (!rawNewPassword.equals(rawReNewPassworld)) {
            AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_error_no_match),
                getString(R.string.widget_name_re_password)));
            return;
          }

          // Session data and the access token come from stored preferences. The current password
          // is sent as its MD5 digest, while the new one is sent as typed.
          UserSession userSession = DataAdapter.getUserDataFromPref();
          ChangePassData commandData = new ChangePassData();
          commandData.setUserName(userSession.getUserName());
          commandData.setUserId(userSession.getUserId());
          commandData.setCurrentMd5Pass(Helper.md5Java(rawCurrentPassword));
          commandData.setNewRawPass(rawNewPassword);
          commandData.setAccesstoken(DataAdapter.getAccessToken());
          commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
          commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

          String commandName =
              IAndroidSdkWorker.CommandName.CHANGEPASS.toString();

          Command command = new Command();
          command.setCmd(commandName);
          command.setData(commandData);


          // The command is serialized once here; the socket task receives this message together
          // with the endpoint IP and port from the SDK config.
          String messageData = command.createMessageSend();

          SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
              VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
          // The command name set here is what processFinish receives back to choose its handler.
          socketConnect.setCommandName(commandName);
          socketConnect.setDialog(mContext);
          socketConnect.setDelegate(ChangePasswordFragment.this);
          socketConnect.execute();
          // The keyboard is hidden after execute starts the asynchronous request.
          Helper.hideSoftKeyboard(mContext);
        }
      };

  @Override
  public void processFinish(String commandName, Object output) {
    super.processFinish(commandName, output);
    // The output is cast to SocketConnectResult without a check; valueOf throws
    // IllegalArgumentException for a name outside CommandName.
    SocketConnectResult result = (SocketConnectResult) output;

    IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
    ResultResponse response = new ResultResponse();
    // Defaults are code -1 and message "-1". They are kept when the request fails, and the code
    // also stays -1 when the server status is not positive.
    response.setCode(-1);
    response.setMessage(String.valueOf(-1));

    switch (eCommandName) {
      case CHANGEPASS:
        // doChangePassFinish must fill in the response before doChangePassResponse reads it.
        doChangePassFinish(result, response);
        doChangePassResponse(response);
        break;
      default:
        break;
    }
  }

  private final void doChangePassFinish(SocketConnectResult result, ResultResponse response) {
    try {
      // Only a SUCCESS socket result is processed: its payload is cast to String, decrypted with
      // TripleDES, and parsed by Gson into a RegularResult.
      if(result.Code == Enums.SocketConnectResult.SUCCESS){
        final String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
        Gson gson = new Gson();
        final RegularResult regularResult = gson.fromJson(dataDescrypt, RegularResult.class);
        // A positive status such as 1 means success: the code becomes 1 and the server message is
        // shown under the notice title. Zero or a negative status keeps code -1 but copies the
        // message.
        if ( regularResult.status > 0 ) {
          response.setCode(1);
          response.setMessage(regularResult.message);
          AndroidHelper.showDialog(mContext, getString(R.string.notice), regularResult.message);
        } else {
          AndroidHelper.showDialog(mContext, regularResult.message);
          response.setMessage(regularResult.message);
        }
      } else {
        // Offline and timeout results share the connection-failure message; every other socket
        // code shows action_fail.
        if(result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT){
          AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
        } else {
          AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
      }
    } catch (Exception e) {
      // Any exception, such as a failed decryption or a null parse result, is logged and reported
      // as action_fail, leaving whatever response fields were already set.
      LogSystem.insertError(e);

      AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
    }
  }

  private final void doChangePassResponse(ResultResponse response) {
    // Copies the message and code into a RegularResponseResult; the switch on the code has only a
    // default branch.
    final RegularResponseResult responseResult = new RegularResponseResult();
    responseResult.message = response.getMessage();
    responseResult.status = response.getCode();
    switch (response.getCode()) {
      default:
        break;
    }
  }
}
