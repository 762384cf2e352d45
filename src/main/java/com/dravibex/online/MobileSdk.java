/*
 * Exposes the game SDK's features to the host game as one shared object whose methods each forward
 * their arguments to the VTCMobileSdk singleton and return its result. No state is kept here;
 * login, payment, gift codes, tracking, widgets and configuration all live in the wrapped SDK. The
 * host is expected to call init before the other operations and to pass its activity results to
 * onActivityResult, since several operations take a request code and a callback and are completed
 * through that path.
 */
package com.dravibex.online;

import android.app.Activity;
import android.content.Intent;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.callback.ActiveGiftCodeFinished;
import com.dravibex.gamesdk.callback.AppsFlyerTrackingFinished;
import com.dravibex.gamesdk.callback.BuyItemFinished;
import com.dravibex.gamesdk.callback.FbTrackingFinished;
import com.dravibex.gamesdk.callback.GATrackingFinished;
import com.dravibex.gamesdk.callback.GetProfileFinished;
import com.dravibex.gamesdk.callback.LoginFinished;
import com.dravibex.gamesdk.callback.PaymentFinished;
import com.dravibex.gamesdk.callback.SelectServerFinished;
import com.dravibex.gamesdk.callback.SwitchAccountFinished;
import com.dravibex.gamesdk.callback.WidgetActionFinished;
import com.dravibex.gamesdk.entities.MobileSdkConfig;

public class MobileSdk {
	private static MobileSdk defaultInstance;
	/**
	 * Creates the shared wrapper on first use; the null check is repeated inside the class lock so
	 * that two threads passing the outer check together still create the object only once.
	 */
	public static MobileSdk getInstance() {
		if (defaultInstance == null)
			synchronized (MobileSdk.class) {
				if (defaultInstance == null) {
					defaultInstance = new MobileSdk();
				}
			}
		return defaultInstance;
	}
	/**
	 * Activates a known gift code id against the given url, while the WithUI variant below takes a
	 * request code instead of an id.
	 */
	public void doActiveGiftCode(Activity activity, String giftCodeId, String url, ActiveGiftCodeFinished activeGiftCodeFinished) {
		VTCMobileSdk.getInstance().doActiveGiftCode(activity,giftCodeId,url, activeGiftCodeFinished);
	}
	public void doActiveGiftCodeWithUI(Activity activity, String url, int requestCode, ActiveGiftCodeFinished activeGiftCodeFinished) {
		VTCMobileSdk.getInstance().doActiveGiftCodeWithUI(activity,url,requestCode, activeGiftCodeFinished);
	}
	
	public void doAppsFlyerTracking(Activity activity, AppsFlyerTrackingFinished appsFlyerTrackingFinished) {
		VTCMobileSdk.getInstance().doAppsFlyerTracking(activity,appsFlyerTrackingFinished);
	} 

	/**
	 * Buying an item and paying both take an item name and a request code; the request code
	 * reaches the wrapped SDK unchanged, and results carrying it come back through
	 * onActivityResult below.
	 */
	public void doBuyItem(Activity activity,  String itemName,int requestCode, BuyItemFinished buyItemFinished) {
		VTCMobileSdk.getInstance().doBuyItem(activity, itemName, requestCode,buyItemFinished);
	}

	public void doFbTracking(Activity activity, FbTrackingFinished fbTrackingFinished) {
		VTCMobileSdk.getInstance().doFbTracking(activity,fbTrackingFinished);
	} 

	public void doGaTracking(Activity activity, String eventUDID, GATrackingFinished gaTrackingFinished) {
		VTCMobileSdk.getInstance().doGaTracking(activity, eventUDID, gaTrackingFinished);
	} 

	/**
	 * Like login and switch account, this takes a request code that the host must not reuse for
	 * unrelated activities, because onActivityResult forwards every result regardless of its code.
	 */
	public void doGetProfile(Activity activity, int requestCode, GetProfileFinished getProfileFinished) {
		VTCMobileSdk.getInstance().doGetProfile(activity,requestCode,getProfileFinished);
	}
	public void doHideWidget() {
		VTCMobileSdk.getInstance().doHideWidget();
	}
	public void doLogin(Activity activity, int requestCode, LoginFinished loginFinished) {
		VTCMobileSdk.getInstance().doLogin(activity,requestCode,loginFinished);
	}

	public void doPayment(Activity activity,  String itemName,  int requestCode, PaymentFinished paymentFinished) {
		VTCMobileSdk.getInstance().doPayment(activity, itemName, requestCode,paymentFinished);
	}

	public void doSelectServer(Activity activity, String serverId, SelectServerFinished selectServerFinished) {
		VTCMobileSdk.getInstance().doSelectServer(activity, serverId, selectServerFinished);
	} 
	/**
	 * Needs no activity, so it can be called at any point after the wrapped SDK has been
	 * initialised.
	 */
	public void doSetAccessToken(String accessToken) {
		VTCMobileSdk.getInstance().doSetAccessToken(accessToken);
	} 
	public void doTrackingLevel(String levelId, String name) {
		VTCMobileSdk.getInstance().doTrackingLevel(levelId, name);
	} 

	public void doTrackingRegistration() {
		VTCMobileSdk.getInstance().doTrackingRegistration();
	} 

	public void doTrackingTutorial() {
		VTCMobileSdk.getInstance().doTrackingTutorial();
	} 

	public void doTrackingUpdate() {
		VTCMobileSdk.getInstance().doTrackingUpdate();
	} 

	public void  doShowWidget(Activity activity, String widgetId, WidgetActionFinished widgetActionFinished) {
		VTCMobileSdk.getInstance().doShowWidget(activity, widgetId, widgetActionFinished);
	}

	public void  doSwitchAccount(Activity activity,int requestCode, SwitchAccountFinished switchAccountFinished) {
		VTCMobileSdk.getInstance().doSwitchAccount(activity,requestCode,switchAccountFinished);
	}
	/**
	 * Returns the wrapped SDK's configuration object as it stands.
	 */
	public MobileSdkConfig getMobileSdkConfig(){
		return VTCMobileSdk.getInstance().getMobileSdkConfig();
	}
	/**
	 * Any exception thrown during initialisation is printed and swallowed, so the caller gets no
	 * signal that init failed and later calls go to an uninitialised SDK.
	 */
	public void init(Activity activity, MobileSdkConfig config) {
		try {
			VTCMobileSdk.getInstance().init(activity,config);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Forwards every activity result with its request code, result code and intent, leaving it to
	 * the wrapped SDK to match the code to a pending operation.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		VTCMobileSdk.getInstance().onActivityResult(requestCode,resultCode,data);
	}

}
