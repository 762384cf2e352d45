/*
 * Shows the signed-in user's profile (name, email, balance and a row of suggested app icons)
 * inside the SDK's fragment flow. Once the activity exists, doGetProfile sends a GETPROFILE
 * command over a socket task with this fragment as its delegate. processFinish then routes the
 * reply to doGetProfileFinish, which decrypts and parses it, caches the result in
 * mGetProfileResult and fills the views through setProfileData. On a configuration change the
 * layout for the new orientation is inflated and rebound, and the cached result is drawn again
 * without another request. Two buttons swap the whole activity content for the transaction list or
 * the change-password screen.
 */
package com.dravibex.gamesdk.fragments;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.GetProfileData;
import com.dravibex.gamesdk.network.entities.GetProfileResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.DownloadImageTask;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

public class UserProfileFragment extends BaseFragment {

	/**
	 * Tags under which the two child screens are added, so they can be looked up through the
	 * FragmentManager later; the fields are not final and could be reassigned.
	 */
	public static String FRAGMENT_TAG_VIEW_TRANS = "FRAGMENT_TAG_VIEW_TRANS";
	public static String FRAGMENT_TAG_CHANGE_PASS = "USER_PROFILE_CHANGE_PASS";
	
	private Button buttonUaProfile_viewTransaction;
	private TextView textViewUaProfile_userName;
	private TextView textViewUaProfile_email;
	private TextView textViewUaProfile_coin;
	private LinearLayout linearLayoutUaProfile_appPanel;
	private ChangePasswordFragment changePasswordFragment;

	private TransactionListFragment transactionListFragment;
	private Button buttonUaProfile_changePwd;
	
	/**
	 * Last successful profile reply; it is only stored when status is above zero and is reused
	 * after rotation.
	 */
	private GetProfileResult mGetProfileResult;
	
	public UserProfileFragment() {
		super();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		// Get Context of Activity
		mContext = getActivity();		
	}
  
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
	 */
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the view in place: the layout matching the new orientation is inflated with the
		// current root only as its layout parent, then swapped in, so every view reference must be
		// rebound by initView.
		super.onConfigurationChanged(newConfig);
 
		// Hide soft keyboard
		Helper.hideSoftKeyboard(mContext);
		
		// reset current content
		ViewGroup v = (ViewGroup) getView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_ua_profile_l, v, false);
		} else {
			mView = inflater.inflate(R.layout.com_ua_profile, v, false);
		}
		
		v.removeAllViews();
		v.addView(mView);
		
		// Load UI
		initView(mView);
		
		// Null when no successful reply has arrived yet, for example if rotation happens while the
		// request is still running.
		if(mGetProfileResult != null){
			setProfileData(mGetProfileResult);
		}
	}
 
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_ua_profile_l, container, false);
		} else {
			mView = inflater.inflate(R.layout.com_ua_profile, container, false);
		} 
		
		// Load UI
		initView(mView);
 
		return mView;
	}
	
  	/**
  	 * Created as a field initializer, so it already exists when initView attaches it; replacing
  	 * android.R.id.content covers the whole activity, and the back stack entry lets Back return to
  	 * the profile.
  	 */
  	private final View.OnClickListener buttonUaProfile_viewTransaction_clickListener = new View.OnClickListener() {
   		@Override
   		public void onClick(View v) {
   			transactionListFragment = new TransactionListFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(android.R.id.content, transactionListFragment, FRAGMENT_TAG_VIEW_TRANS).addToBackStack(null).commit();
   		}
   	};
	
	/**
	 * @param mView
	 */
	private final void initView(View mView) {
		// Called for each freshly inflated layout, so handlers and view references always point at
		// the views currently on screen.
		buttonUaProfile_viewTransaction = (Button) mView.findViewById(R.id.buttonUaProfile_viewTransaction);
		buttonUaProfile_viewTransaction.setOnClickListener(buttonUaProfile_viewTransaction_clickListener);
		
		buttonUaProfile_changePwd = (Button) mView.findViewById(R.id.buttonUaProfile_changePwd);
		buttonUaProfile_changePwd.setOnClickListener(buttonUaProfile_changePwd_clickListener);
		
		textViewUaProfile_userName = (TextView) mView.findViewById(R.id.textViewUaProfile_userName);
		textViewUaProfile_email = (TextView) mView.findViewById(R.id.textViewUaProfile_email);
		textViewUaProfile_coin = (TextView) mView.findViewById(R.id.textViewUaProfile_coin);
		linearLayoutUaProfile_appPanel = (LinearLayout) mView.findViewById(R.id.linearLayoutUaProfile_appPanel);
		
		// Runs last, once this fragment's own views are bound.
		BaseCreateView(mView);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The request starts here rather than in onCreateView, so the host activity is available
		// to the socket task's dialog and to the success path.
		super.onActivityCreated(savedInstanceState);
		
		// Get user's profile
		doGetProfile();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * @param profileResult
	 */
	private Boolean setProfileData(GetProfileResult profileResult) {
		// Status above zero counts as success. A status of zero or below shows a failure dialog,
		// and dismissing it finishes the host activity.
		if (profileResult.status > 0) {
			
			textViewUaProfile_userName.setText(profileResult.resultdata.username);
			textViewUaProfile_email.setText(profileResult.resultdata.email);
			textViewUaProfile_coin.setText(String.format("%s %s",Helper.numberFormat(Long.valueOf(profileResult.resultdata.gobalance)),getString(R.string.go_unit)));
			
 			// Earlier icons are cleared first, so a repeat call does not stack duplicates; the
 			// empty branch below adds a notice instead.
 			if (profileResult.resultdata.suggestapp != null && profileResult.resultdata.suggestapp.size() > 0) {
 				linearLayoutUaProfile_appPanel.removeAllViewsInLayout();				
 				int appIconSize = (int) getResources().getDimension(R.dimen.app_icon_size );
 				int appIconPadding = (int) getResources().getDimension(R.dimen.app_icon_padding );
 				
				for (final GetProfileResult.ProfileSuggestAppData appItem : profileResult.resultdata.suggestapp) {					
					ImageView imageView = new ImageView(mContext);
					// The placeholder icon stays until DownloadImageTask loads the remote icon
					// into the same view.
					imageView.setImageResource(R.drawable.icon_app);
					new DownloadImageTask(imageView).execute(appItem.appicon);				
					imageView.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	// Captures this item's URL through the final loop variable, so each
				        	// icon opens its own link.
				        	appIconOnClick(appItem.androidurl);				        	
				        }
				    });
					linearLayoutUaProfile_appPanel.addView(imageView);
  					// Size is set after addView because a view built in code has no layout params
  					// until the parent supplies defaults; changing them earlier would hit null.
  					imageView.getLayoutParams().height = appIconSize;
  					imageView.getLayoutParams().width = appIconSize;
  					imageView.setPadding(appIconPadding, appIconPadding, appIconPadding, appIconPadding);
				}				
			} else {
				TextView textView = new TextView(mContext);
				textView.setText(getString(R.string.notice_data_wait_to_update));
				linearLayoutUaProfile_appPanel.addView(textView);
			}
			
			return true;
		} else {
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail), new DialogInterface.OnDismissListener() {					
				@Override
				public void onDismiss(DialogInterface dialog) {
					mContext.finish();
				}
			});
		}
		return false;
	}

	/**
	 * Builds the request from the stored session, the access token and the SDK's app and cp ids.
	 * It proceeds only when a session exists, is logged in and the auth state is set; otherwise
	 * the fragment closes with "ERROR".
	 */
	public void doGetProfile() {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession != null && userSession.isLogin() && DataAdapter.getAuthState()) {

			// Get data from Preference
			GetProfileData commandData = new GetProfileData();
			commandData.setUserName(userSession.getUserName());
			commandData.setUserId(userSession.getUserId());
			
			commandData.setAccesstoken(DataAdapter.getAccessToken());
			commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
			commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

			String commandName = IAndroidSdkWorker.CommandName.GETPROFILE.toString();
			Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);
			String messageData = command.createMessageSend();				

			SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
			
			socketConnect.setCommandName(commandName);
			// The task receives the activity for its dialog, and this fragment as delegate so
			// processFinish receives the result tagged with commandName.
			socketConnect.setDialog(mContext);
			socketConnect.setDelegate(this);				
			socketConnect.execute();
		} else {
		 	fragmentClose("ERROR");
		}		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dravibex.gamesdk.fragments.BaseFragment#processFinish(java.lang.String, java.lang.Object)
	 */
	@Override
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);
		
		SocketConnectResult result = (SocketConnectResult) output;
		// valueOf throws if the name matches no CommandName constant.
		IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);				

		// The response starts as failure (code -1, message "-1") and is only raised to 1 by a
		// successful GETPROFILE.
		ResultResponse response = new ResultResponse();
		response.setCode(-1);
		response.setMessage(String.valueOf(-1));

		switch (eCommandName) {		
			case GETPROFILE:
				doGetProfileFinish(result, response);
				doGetProfileResponse(response);
				break;		
			default:
				break;
		}
	}
	/**
	 * @param url
	 */
	private void appIconOnClick(String url){
		// Opens the app link as a browsable VIEW intent, letting the system pick a browser or
		// store app for the URL.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
	}
	/**
	 * @param result
	 * @param response
	 */
	private final void doGetProfileFinish(SocketConnectResult result, ResultResponse response) {
		// Any exception from the cast, decryption or JSON parsing lands in the catch block, where
		// it is logged and shown as a generic failure.
		try {
			
			if(result.Code == Enums.SocketConnectResult.SUCCESS)
			{
				// The payload arrives as an encrypted string; it is decrypted with TripleDES
				// before Gson turns it into a GetProfileResult.
				String dataDescrypt = TripleDES.decrypt((String)result.Data, "YOUR_TRIPLEDES_KEY");
				Gson gson = new Gson();
				GetProfileResult getProfileResult = gson.fromJson(dataDescrypt, GetProfileResult.class);
				
				// Example: a reply with status 1 sets code 1, caches the result and fills the
				// views, while status 0 only shows the server's message in a dialog.
				if (getProfileResult.status > 0) {					
					response.setCode(1);
					response.setMessage(getProfileResult.message);
					
					mGetProfileResult = getProfileResult;
					
					setProfileData(getProfileResult);
				} else {
					// Action fail
					response.setMessage(getProfileResult.message);
					AndroidHelper.showDialog(mContext, getProfileResult.message);
				}
			} 
			else if(result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE 
					|| result.Code == Enums.SocketConnectResult.TIME_OUT){				
				AndroidHelper.showDialog(mContext,getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));
			}
			else {
				// Action fail
				AndroidHelper.showDialog(mContext,getString(R.string.action_fail));
				response.setMessage(getString(R.string.action_fail));
			}
			
		} catch (Exception e) {
			LogSystem.insertError(e);
			// Action fail
			response.setMessage(getString(R.string.action_fail));
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}

	/**
	 * @param response
	 */
	private final void doGetProfileResponse(ResultResponse response) {
		
	}
  	
	/**
	 * Mirrors the transaction button: the change-password screen replaces the whole activity
	 * content and is pushed on the back stack.
	 */
	private final View.OnClickListener buttonUaProfile_changePwd_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changePasswordFragment = new ChangePasswordFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(android.R.id.content, changePasswordFragment, FRAGMENT_TAG_CHANGE_PASS).addToBackStack(null).commit();
		}
	};
}
