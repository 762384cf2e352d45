/*
 * Hosts the account screens: the "action" extra chooses login, registration, password reset,
 * password change, profile, gift code, web view or news, and the matching fragment replaces the
 * activity's root content. Login first decides between showing the login fragment and running a
 * silent auto-login that closes the activity when the service call completes. Change-password and
 * profile need a stored logged-in session. onActivityResult forwards social sign-in and
 * registration results to the login fragment and rebuilds the change-password screen when its own
 * request returns.
 */
package com.dravibex.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.fragments.ActiveGiftCodeFragment;
import com.dravibex.gamesdk.fragments.ChangePasswordFragment;
import com.dravibex.gamesdk.fragments.LoginStartFragment;
import com.dravibex.gamesdk.fragments.NewsEventFragment;
import com.dravibex.gamesdk.fragments.OpenWebViewFragment;
import com.dravibex.gamesdk.fragments.RegisterFragment;
import com.dravibex.gamesdk.fragments.UserForgotPasswordFragment;
import com.dravibex.gamesdk.fragments.UserProfileFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.library.Constants;
import com.dravibex.library.Helper;
import com.dravibex.online.R;

public final class UserActivity extends BaseActivity {
	/**
	 * Read by onActivityResult to forward sign-in and registration results; it is assigned only on
	 * the branch of initLogin that shows the login screen.
	 */
	private LoginStartFragment loginStartFragment;
	private RegisterFragment registerFragment;
	private UserForgotPasswordFragment userForgotPasswordFragment;
	private ChangePasswordFragment changePasswordFragment;
	private UserProfileFragment userProfileFragment;
	/**
	 * Adds nothing to the default handling of a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		initView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The session is read before the switch but is used only by the change-password branch.
		UserSession user = DataAdapter.getUserDataFromPref();
		switch (requestCode) {
		case Constants.REQUEST_CODE_FACEBOOK_CODE:
		case Constants.REQUEST_CODE_REG:
		case LoginStartFragment.GOOGLE_SIGNIN_REQUEST_CODE:
			// Facebook, Google sign-in and registration results all go to the login fragment,
			// which started those flows.
			loginStartFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case Constants.REQUEST_CODE_CHANGE_PASSWORD:
			// A logged-in user gets a fresh change-password screen; otherwise onBackPressed leaves
			// the screen instead of showing the login notice.
			if (user!=null && user.isLogin()) {
				initChangePassword();
			} else {
				onBackPressed();
			}
			break;
		default:
			break;
		}
	}
	
	public void initView() {
		Intent intent = getIntent();
		IAndroidSdkWorker.CommandName command = IAndroidSdkWorker.CommandName.NONE;
		String paramAction = intent.getStringExtra("action");
		// Same parsing as the payment activity: a missing or blank action becomes NONE and
		// finishes the activity, and a value that is not an exact enum name makes valueOf throw.
		if (paramAction != null && !paramAction.trim().isEmpty()) {
			command = IAndroidSdkWorker.CommandName.valueOf(paramAction);
		}
		switch (command) {
		case LOGIN: initLogin(); break;
		case REG: initReg();
			break;
		case FORGOTPASSWORD: initForgotPassword();
			break;
		case CHANGEPASS: initChangePassword();
			break;
		case GETPROFILE: initProfile();
			break;
		case ACTIVEGC: activeGiftCodeUI() ;
			break;
		case OPENWEBVIEW : openWebView();
			break;
		case WIDGETSHOWNEWEVENT: widgetShowNewsEvent();
			break;	
		case NONE: finish();
			break;
		default:
			break;
		}
	}
	
    private final void initLogin() {
    	// A missing extra becomes "" so the equals check below cannot throw on null.
    	String requestFrom = getIntent().getStringExtra("requestFrom");
    	if (requestFrom==null) {requestFrom = "";}
    	
    	// The login screen is shown when a non-empty access token is stored or the caller asked
    	// for AUTO_LOGIN. For example, no token and no requestFrom extra take the else branch
    	// instead.
    	if (!Helper.isNullOrEmpty(DataAdapter.getAccessToken()) || requestFrom.equals("AUTO_LOGIN")) {
    	    // The current session is logged out before the login fragment appears, so the user
    	    // signs in afresh.
    	    DataAdapter.logOut(this);
    	    FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            loginStartFragment = new LoginStartFragment();
            ft.replace(android.R.id.content, loginStartFragment);
            ft.commit();
    	} else {
    	    ServiceHandle serviceHandle = new ServiceHandle(this);
            // The listener is set before action_doAutoLogin so the completion is received. It
            // ignores statusCode and the result object and finishes the activity whatever the
            // outcome.
            serviceHandle.setOnServerHandlerComplete(new ServiceHandle.OnServiceHandleCompleteListener() {
                
                @Override
                public void onServerHandlerComplete(int statusCode, Object jo) {
                    finish();
                };
            });
            serviceHandle.action_doAutoLogin();
    	}
    }
    
    private final void activeGiftCodeUI(){
		FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Gift-code, web-view and news fragments are not kept in fields because onActivityResult
        // forwards nothing to them.
        ActiveGiftCodeFragment activeGiftCodeFragment = new ActiveGiftCodeFragment();
        ft.replace(android.R.id.content, activeGiftCodeFragment);
        ft.commit();
    }
    
    private final void initReg() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        registerFragment = new RegisterFragment();
        ft.replace(android.R.id.content, registerFragment);
        ft.commit();
    }
    
    private final void  widgetShowNewsEvent(){
    	FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        NewsEventFragment newsEventFragment = new NewsEventFragment();
        ft.replace(android.R.id.content, newsEventFragment);
        ft.commit();    	
    }
    
    private final void openWebView(){
    	FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        OpenWebViewFragment openWebViewFragment = new OpenWebViewFragment();
        ft.replace(android.R.id.content, openWebViewFragment);
        ft.commit();    	
    }
    
    private final void initChangePassword(){
    	// Login guard: with no logged-in session, onClose shows the notice, the activity finishes,
    	// and no fragment is placed.
    	UserSession user = DataAdapter.getUserDataFromPref();
        if (user==null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
    	FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        changePasswordFragment = new ChangePasswordFragment();
        ft.replace(android.R.id.content, changePasswordFragment);
        ft.commit();
    }
    
    private final void initProfile(){
		UserSession user = DataAdapter.getUserDataFromPref();
		if (user==null || !user.isLogin()) {
			onClose(getString(R.string.notice_require_login));
			finish();
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		userProfileFragment = new UserProfileFragment();
		ft.replace(android.R.id.content, userProfileFragment);
		ft.commit();
	}
    
    private final void initForgotPassword() {
        // Password reset, like registration, places its fragment without any session check.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        userForgotPasswordFragment = new UserForgotPasswordFragment();
        ft.replace(android.R.id.content, userForgotPasswordFragment);
        ft.commit();
    }
}
