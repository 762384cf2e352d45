/*
 * Shows a password-reset form that takes a username, an OTP and a new password typed twice. It
 * checks the input, sends a forgot-password command with app and device details through a socket
 * task, and reports the server's decrypted JSON reply in a dialog. On an orientation change it
 * inflates the matching layout, rebinds every view through initView and copies the typed text
 * across. onCreate must set mContext before any click, dialog or keyboard call runs.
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
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.FotgotPassEmailData;
import com.dravibex.gamesdk.network.entities.RegularResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

/*
 * forgot_pass.
 * 
 * The reasons for sending the information to the server:
 * 	- To reset the password of a user account.
 * 	- Require: Username, OTP, new password
 * 
 */
public class UserForgotPasswordFragment extends BaseFragment{	
	
	/**
	 * The four EditText and two Button fields are reassigned by initView each time a layout is
	 * inflated, so they always point into the layout now on screen.
	 */
	private EditText editTextUaForgotPwd_userName;
	private EditText editTextUaForgotPwd_otp;	
	private EditText editTextUaForgotPwd_password;
	private EditText editTextUaForgotPwd_repassword;
	private Button buttonUaForgotPwd_doForgotPassword;
	private Button buttonUaForgot_comeBackLogin;	
	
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
		// mContext holds the hosting activity and is used to show dialogs, hide the keyboard, size
		// the screen and finish the activity.
		mContext = getActivity();
	}	
	@Override
	public void onStart() {
		super.onStart();		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		Helper.hideSoftKeyboard(mContext);
		
		// The typed text is read here because initView below replaces these fields with views from
		// the new layout, and without this copy the user's input would be lost on rotation.
		String userName = editTextUaForgotPwd_userName.getText().toString();
		String otp = editTextUaForgotPwd_otp.getText().toString();
		String password = editTextUaForgotPwd_password.getText().toString();
		String rePassword = editTextUaForgotPwd_repassword.getText().toString();
		
		// The fragment's root view stays in place; only its children are swapped for the layout
		// that matches the new orientation.
		ViewGroup v = (ViewGroup) getView();
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			//Landscape
        	mView = inflater.inflate(R.layout.com_ua_forgotpwd_l, v, false);
        }
        else{
        	//Portrait
			mView = inflater.inflate(R.layout.com_ua_forgotpwd, v, false);
        }                
        v.removeAllViews();
        v.addView(mView);
        
        // Binding the views again also attaches new click listeners, since the buttons from the
        // old layout are thrown away.
        this.initView(mView);
        
        editTextUaForgotPwd_userName.setText(userName);
        editTextUaForgotPwd_otp.setText(otp);
        editTextUaForgotPwd_password.setText(password);
        editTextUaForgotPwd_repassword.setText(rePassword);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The orientation picks the layout: landscape uses the layout ending in _l and any other
		// orientation uses the plain one.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			//Landscape
        	mView = inflater.inflate(R.layout.com_ua_forgotpwd_l, container, false);
        }
        else{
        	//Portrait
			mView = inflater.inflate(R.layout.com_ua_forgotpwd, container, false);
		}
		this.initView(mView);        
        return mView;
	}	
	
	/**
	 * Finds the two buttons and attaches their listeners, finds the four input fields, then hands
	 * the view to BaseCreateView.
	 */
	private final void initView(final View mView){
		buttonUaForgotPwd_doForgotPassword = (Button)mView.findViewById(R.id.buttonUaForgotPwd_doForgotPassword);
		buttonUaForgotPwd_doForgotPassword.setOnClickListener(buttonUaForgotPwd_doForgotPassword_clickListener);
		
		buttonUaForgot_comeBackLogin = (Button)mView.findViewById(R.id.buttonUaForgot_comeBackLogin);
		buttonUaForgot_comeBackLogin.setOnClickListener(buttonUaForgot_comeBackLogin_clickListener);
		
		
		editTextUaForgotPwd_userName = (EditText)mView.findViewById(R.id.editTextUaForgotPwd_userName);
		editTextUaForgotPwd_otp = (EditText)mView.findViewById(R.id.editTextUaForgotPwd_otp);
		editTextUaForgotPwd_password = (EditText)mView.findViewById(R.id.editTextUaForgotPwd_password);
		editTextUaForgotPwd_repassword = (EditText)mView.findViewById(R.id.editTextUaForgotPwd_repassword);
		
		this.BaseCreateView(mView);
	}
	
	private final View.OnClickListener buttonUaForgotPwd_doForgotPassword_clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			String userName = editTextUaForgotPwd_userName.getText().toString().trim();
			String pass = editTextUaForgotPwd_password.getText().toString();
			String rePass = editTextUaForgotPwd_repassword.getText().toString();
			String otp = editTextUaForgotPwd_otp.getText().toString();
			
			// Only the username is trimmed, so a username of "  " counts as empty and shows the
			// require-all dialog, while a password made only of spaces passes this check.
			if(userName.isEmpty() || pass.isEmpty() || rePass.isEmpty() || otp.isEmpty()){
				AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
				return;
			}else if(!pass.equals(rePass)){
				AndroidHelper.showDialog(mContext, getString(R.string.notice_password_repeat_nomatch));
				return;
			}
			
			final FotgotPassEmailData commandData = new FotgotPassEmailData();
			commandData.setUsername(userName);			
			commandData.setOtp(otp);
			commandData.setPassword(pass);
									
			// The app id, cp id and endpoint all come from the SDK singleton's config, which must
			// be set up before the button is pressed.
			commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
			commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
			
			commandData.setClientdevice(Helper.getClientDevice());
			commandData.setClientos("1"); // 1: Android
			commandData.setClientosversion(Helper.getClientOsVersion());
			commandData.setClientscreen(Helper.getClientScreen(mContext));						
			
			//send request to server
			final String commandName = IAndroidSdkWorker.CommandName.FORGOTPASSWORD.toString();
			final Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);
			
			// The command name and data are turned into the message string that the socket task
			// sends to the configured endpoint.
			final String messageData = command.createMessageSend();
			final SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
					VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
					VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
					messageData);
			socketConnect.setCommandName(commandName);
			socketConnect.setDialog(mContext);
			// With this fragment as delegate, processFinish is called with the same command name
			// once the socket task ends.
			socketConnect.setDelegate(UserForgotPasswordFragment.this);	
			socketConnect.execute();
			Helper.hideSoftKeyboard(mContext);
		}
	};
	
	private final View.OnClickListener buttonUaForgot_comeBackLogin_clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			//close the activity
			mContext.finish();
		}
	};	
	
	@Override
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);
		
		final SocketConnectResult result = (SocketConnectResult)output;
		// valueOf throws IllegalArgumentException if the name matches no CommandName constant;
		// only FORGOTPASSWORD is handled and any other constant is ignored.
		final IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
		final ResultResponse response = new ResultResponse();
		// The response starts at code -1, and only a success reply from the server sets it to 1,
		// so every failure path leaves it at -1.
		response.setCode(-1);
		response.setMessage(String.valueOf(-1));
		
		switch (eCommandName) {
			case FORGOTPASSWORD:
				this.doForgotPasswordFinish(result, response);
				this.doForgotPasswordResponse(response);
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Shows exactly one dialog for each outcome: the server's own message on a decoded reply, a
	 * connection-failure notice for offline or timeout, and a generic failure notice for anything
	 * else.
	 */
	private final void doForgotPasswordFinish(SocketConnectResult result, ResultResponse response){
		try{
			if(result.Code == Enums.SocketConnectResult.SUCCESS){
				// On success the task's data is cast to a String, decrypted with TripleDES, and
				// then parsed by Gson into a RegularResult.
				final String dataDescrypt = TripleDES.decrypt((String)result.Data, "YOUR_TRIPLEDES_KEY");
				final Gson gson = new Gson();
				final RegularResult forgotPassEmailData = gson.fromJson(dataDescrypt, RegularResult.class);						
							
				// A status above zero means the reset worked, so the code is set to 1; a status of
				// 0 or below still shows and stores the server's message but keeps the code at -1.
				if(forgotPassEmailData.status > 0){
					AndroidHelper.showDialog(mContext, forgotPassEmailData.message);
					response.setCode(1);
					response.setMessage(forgotPassEmailData.message);
				}else{
					AndroidHelper.showDialog(mContext, forgotPassEmailData.message);
					response.setMessage(forgotPassEmailData.message);
				}
				
			}else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
				AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
			}			
		}catch (Exception e) {
			LogSystem.insertError(e);
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}		
	}
	
	private final void doForgotPasswordResponse(ResultResponse response){
	}	
}
