/*
 * Registers the device for cloud messaging and reports the token to the SDK server. doGcm shows a
 * progress dialog, checks Play services and login, and skips the work when stored preferences
 * already match the user and app version code. Otherwise an AsyncTask obtains a registration id,
 * onRegGcmProcessFinish sends it as a SENDDEVICETOKEN command over a socket task, and
 * sendDeviceTokenToSdkServerProcessFinish decrypts the reply and saves the result. The callbacks
 * read userSession, sharePrefGcmData and onGcmServiceFinish set by doGcm, so doGcm must run first;
 * calling it again replaces the wrapper that later results reach.
 */
package com.dravibex.gcm;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SharePrefGcmData;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.interfaces.IAsyncTaskProcessFinish;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.RegularResult;
import com.dravibex.gamesdk.network.entities.SendDeviceTokenData;
import com.dravibex.gamesdk.network.entities.SendDeviceTokenResult;
import com.dravibex.gamesdk.util.SDKProgressDialog;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

public class GCMService {
	
	/**
	 * Status codes given to the finish listener and stored in RegularResult.status.
	 */
	public static final int SUCCESS = 1;
	public static final int ERROR = -1;
	
	private Activity mContext;
	private GoogleCloudMessaging gcm;
	private SDKProgressDialog progressDialog;
	private UserSession userSession;
	private SharePrefGcmData sharePrefGcmData;
	/**
	 * Wrapper built in doGcm that dismisses the dialog before forwarding to the caller's listener.
	 */
	private OnGcmServiceFinishListener onGcmServiceFinish;

	public interface OnGcmServiceFinishListener {
		void onGcmServiceFinish(int status, String result);
	}

	public GCMService(Activity context) {
		mContext = context;
		gcm = GoogleCloudMessaging.getInstance(mContext);
		progressDialog = new SDKProgressDialog(mContext);
	}

	/**
	 * Any code other than SUCCESS yields false; the recoverable and unsupported cases differ only
	 * in the log message, and no dialog is shown to the user.
	 */
	private boolean checkPlayServices() {
		boolean result = true;
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.e("VTC-SDK", "GooglePlayService Result Code: " + GooglePlayServicesUtil.getErrorString(resultCode));
			} else {
				Log.e("VTC-SDK", "This device is not supported. GooglePlayServices");
			}

			result = false;
		}
		
		return result;
	}


	public void doGcm(final OnGcmServiceFinishListener _onGcmServiceFinish)
	{    		
		onGcmServiceFinish = new OnGcmServiceFinishListener() {
			@Override
			public void onGcmServiceFinish(int status, String result)
			{
				// The dialog is dismissed before the caller is told, on every path that reaches
				// this wrapper.
				if(progressDialog.isShowing())
				{
	  			progressDialog.dismiss();
	  		}
	  		
	  		// A null caller listener is allowed; the dialog is still dismissed.
	  		if (_onGcmServiceFinish != null) {
	  			_onGcmServiceFinish.onGcmServiceFinish(status, result);
	  		}
			}
		};
		
		// Shown before the checks, so the early returns below rely on the wrapper to dismiss it.
		progressDialog.show();
		
		boolean checkPlayServices = checkPlayServices();
		
		if (checkPlayServices == false) {
			onGcmServiceFinish.onGcmServiceFinish(ERROR, "CHECK_PLAY_SERVICE_FAILED");
			return;
		}
		
		userSession = DataAdapter.getUserDataFromPref();
		
		if(userSession == null || userSession.isLogin() == false)
		{
			onGcmServiceFinish.onGcmServiceFinish(ERROR, "USER_AUTHENTICATION_REQUIRE");
			return;
		}
		
		try
		{
			sharePrefGcmData = DataAdapter.getGcmDataFromPref();
			int currentAppVersion = AndroidHelper.getVersionCode(mContext);
			
			// Already registered for this user and app version
			if(sharePrefGcmData != null && sharePrefGcmData.getUserId().equals(userSession.getUserId()) && sharePrefGcmData.getAppversion() == currentAppVersion)
			{
				onGcmServiceFinish.onGcmServiceFinish(SUCCESS, "NO_NEED_CALL_REG_GCM");
				return;
			}
						
			// gcm.register blocks on the network, so it runs in doInBackground; onPostExecute runs
			// back on the UI thread.
			AsyncTask<Object, Void, RegularResult> asyncGetGcmDeviceToken = new AsyncTask<Object, Void, RegularResult>() {
				private RegularResult result;

				@Override
				protected RegularResult doInBackground(Object... params) {
					result = new RegularResult();

					try {
						String senderId = mContext.getString(R.string.gcm_sender_id);
						String regId = gcm.register(senderId);

						// An empty id becomes an ERROR with REG_ID_EMPTY; exceptions become an
						// ERROR whose message is their toString.
						if ("".equals(regId)) {
							result.status = ERROR;
							result.message = "REG_ID_EMPTY";
						} else {
							result.status = SUCCESS;
							// On success the message field carries the registration id itself,
							// which the next step reads.
							result.message = regId;
						}
					} catch (Exception ex) {
						result.status = ERROR;
						result.message = ex.toString();
					}

					return result;
				}

				@Override
				protected void onPostExecute(RegularResult result) {
					super.onPostExecute(result);

					if (result.status == SUCCESS) {
						onRegGcmProcessFinish.onAsyncProcessFinish(result);
					} else {
						onGcmServiceFinish.onGcmServiceFinish(ERROR, result.message);
					}
				}
			};

			asyncGetGcmDeviceToken.execute();
		}
		catch(Exception e)
		{
			// Catches failures before the task starts, such as reading preferences or the version
			// code.
			LogSystem.insertError(e);
			onGcmServiceFinish.onGcmServiceFinish(ERROR, e.toString());
			return;
		}
	}

	/**
	 * Builds the SENDDEVICETOKEN command from the logged-in user, package name, registration id
	 * and SDK config, then sends it to the configured endpoint.
	 */
	private final OnAsyncProcessFinishListener onRegGcmProcessFinish = new OnAsyncProcessFinishListener() {
			@Override
			public void onAsyncProcessFinish(Object result) {
				
				RegularResult regularResult = (RegularResult) result;

				if (regularResult.status == ERROR) {
					onGcmServiceFinish.onGcmServiceFinish(ERROR, regularResult.message);
				} else {
					String regId = regularResult.message;
					SendDeviceTokenData commandData = new SendDeviceTokenData();
					commandData.setUserid(String.valueOf(userSession.getUserId()));
					commandData.setUsername(userSession.getUserName());
					commandData.setPackageBundle(mContext.getApplicationContext().getPackageName());
					commandData.setDeviceToken(regId);
		      commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
		      commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
		      
					String commandName = IAndroidSdkWorker.CommandName.SENDDEVICETOKEN.toString();

					Command command = new Command();
					command.setCmd(commandName);
					command.setData(commandData);

					String messageData = command.createMessageSend();

					SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
					socketConnect.setCommandName(commandName);
					// The registration id rides along as the object state so the reply handler can
					// store it without re-registering.
					socketConnect.setObjectState(regId);
					socketConnect.setDialog(mContext);
					socketConnect.setShowDialog(false);
					socketConnect.setDelegate(sendDeviceTokenToSdkServerProcessFinish);
					socketConnect.execute();
				}
			}
	  };
	  
	  /**
	   * Handles the server's reply to SENDDEVICETOKEN; results arrive through the two-argument
	   * processFinish.
	   */
	  private final IAsyncTaskProcessFinish sendDeviceTokenToSdkServerProcessFinish = new IAsyncTaskProcessFinish() {
	        @Override
			public void processFinish(Object output) {
		}

			@Override
			public void processFinish(String commandName, Object output) {
				try {
					SocketConnectResult socketResult = (SocketConnectResult) output;

					if (socketResult.Code == Enums.SocketConnectResult.SUCCESS) {
						// The reply data is a TripleDES-encrypted JSON string, decrypted with the
						// fixed key before Gson parses it.
						String dataDescrypt = TripleDES.decrypt((String) socketResult.Data, "YOUR_TRIPLEDES_KEY");

						Gson gson = new Gson();
						SendDeviceTokenResult dataResult = gson.fromJson(dataDescrypt, SendDeviceTokenResult.class);

						// A positive status counts as accepted; zero or negative is reported as an
						// ERROR carrying the server's message.
						if (dataResult.status > 0) {
							String regId = (String) socketResult.ObjectState;
				
							if (sharePrefGcmData == null) {
								sharePrefGcmData = new SharePrefGcmData();
							}
						
							// Stores the same user id and version code that the check in doGcm
							// compares, so the next call for this user and version returns
							// NO_NEED_CALL_REG_GCM.
							sharePrefGcmData.setGcmRegId(regId);
							sharePrefGcmData.setUserId(userSession.getUserId());
							sharePrefGcmData.setAppversion(AndroidHelper.getVersionCode(mContext));
			
							DataAdapter.setGcmSharePrefData(sharePrefGcmData);
            // Reloads from preferences so the field matches what was actually stored.
            sharePrefGcmData = DataAdapter.getGcmDataFromPref();
            
            onGcmServiceFinish.onGcmServiceFinish(SUCCESS, dataResult.message);
						} else {
							onGcmServiceFinish.onGcmServiceFinish(ERROR, dataResult.message);
						}
					} else if (socketResult.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || socketResult.Code == Enums.SocketConnectResult.TIME_OUT) {
						onGcmServiceFinish.onGcmServiceFinish(ERROR, "TARGET_MACHINE_OFFLINE_OR_TIME_OUT");
					} else {
						onGcmServiceFinish.onGcmServiceFinish(ERROR, "EXCEPTION");
					}

				} catch (Exception ex) {
					Log.e("VTC-SDK", ex.toString());
					onGcmServiceFinish.onGcmServiceFinish(ERROR, ex.toString());
				}
			}
	};

	/**
	 * Internal callback passing the registration result from the AsyncTask to the sending step.
	 */
	interface OnAsyncProcessFinishListener {
		void onAsyncProcessFinish(Object result);
	}
}
