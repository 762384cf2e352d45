/*
 * Lazily created singleton that forwards login, registration, update, level, tutorial and purchase
 * events to the AppsFlyer SDK. Each call first checks the remote app config flag, so tracking
 * stays off until that config is loaded with the flag set to "1". init must run while the flag is
 * on, because it stores the activity that every event call passes to AppsFlyerLib.trackEvent.
 * Failures while sending events are caught and logged rather than thrown.
 */
package com.dravibex.gamesdk.tracking;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.library.SDKDebug;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracking {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AppsFlyerTracking mAppsFlyerTracking;

    /**
     * Activity set by init and used as context for every trackEvent call; it stays null until init
     * runs with tracking allowed.
     */
    private Activity mContext;
    private static Object sync_obj = "";

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists, and
     * the inner check keeps two racing threads from each creating one.
     */
    public static AppsFlyerTracking getInstance() {
        if (mAppsFlyerTracking == null) {
            synchronized (sync_obj) {
                if (mAppsFlyerTracking == null) {
                    mAppsFlyerTracking = new AppsFlyerTracking();
                }
            }
        }
        return mAppsFlyerTracking;
    }

    /**
     * True only when the app config has been fetched, its data is present and its AppsFlyer
     * tracking flag equals the string "1"; any other value, such as "0", disables tracking.
     */
    public Boolean isAllowEnableAppsFlyer() {

        if (ShareVariable.isGetAppConfig()
                && ShareVariable.getAppConfigResult().data != null
                && ShareVariable.getAppConfigResult().data.getIstrackingeventappflyer()
                .equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the developer key, fixes the currency code to VND and starts tracking with the
     * application context, and stores the activity later events need; it does nothing when the
     * config flag is off.
     */
    public void init(Activity context, String appsFlyerDevKey) {
        if (isAllowEnableAppsFlyer()) {
            mContext = context;
            AppsFlyerLib.setAppsFlyerKey(appsFlyerDevKey);
            AppsFlyerLib.setCurrencyCode("VND");
            AppsFlyerLib.sendTracking(context.getApplicationContext());
            SDKDebug.e("INIT_APPSFLYER_TRACKING");
        }
    }

    /**
     * Attaches the given user id to later events, but only while tracking is allowed.
     */
    public void setCustomerUserId(String userId) {
        if (isAllowEnableAppsFlyer()) {
            AppsFlyerLib.setCustomerUserId(userId);
            SDKDebug.e( "setCustomerUserId");
        }
    }

    /**
     * Unlike the other event methods, the flag check sits inside the try, so an exception raised
     * while reading the config is also logged instead of thrown.
     */
    public void doTrackingLogin() {
        try {
            if (isAllowEnableAppsFlyer()) {
                AppsFlyerLib.trackEvent(mContext, "af_login", null);
                SDKDebug.e("SENT_TRACKING_LOGIN");
            }
        } catch (Exception ex) {
            SDKDebug.e("AppsFlyerTracking.doTrackingLogin.ERROR", ex);
        }
    }

    /**
     * Sends the registration event with a fixed method value of GOID.
     */
    public void doTrackingRegistration() {

        if (isAllowEnableAppsFlyer()) {
            try {
                final Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_registration_method", "GOID");
                AppsFlyerLib.trackEvent(mContext,
                        "af_complete_registration", eventValue);
            } catch (Exception ex) {
                SDKDebug.e("AppsFlyerTracking.doTrackingRegistration.ERROR", ex);
            }
        }
    }

    public void doTrackingUpdate(String versionId) {

        if (isAllowEnableAppsFlyer()) {
            try {
                final Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_content_id", versionId);
                AppsFlyerLib.trackEvent(mContext, "af_update", eventValue);
            } catch (Exception ex) {
                SDKDebug.e("AppsFlyerTracking.doTrackingUpdate.ERROR", ex);
            }
        }
    }

    public void doTrackingLevel(String level, String score) {

        if (isAllowEnableAppsFlyer()) {
            try {
                final Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_level", level);
                eventValue.put("af_score", score);
                AppsFlyerLib.trackEvent(mContext, "af_level_achieved",
                        eventValue);
            } catch (Exception ex) {
                SDKDebug.e("AppsFlyerTracking.doTrackingLevel.ERROR", ex);
            }
        }
    }

    public void doTrackingTutorial(String versionId) {

        if (isAllowEnableAppsFlyer()) {
            try {
                final Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_success", "Finish Tutorial");
                eventValue.put("af_content_id", versionId);
                AppsFlyerLib.trackEvent(mContext, "af_tutorial_completion",
                        eventValue);
            } catch (Exception ex) {
                SDKDebug.e("AppsFlyerTracking.doTrackingTutorial.ERROR", ex);
            }
        }
    }

    /**
     * Maps appId to the content type, money to revenue and itemId to content id; all values are
     * passed as strings without conversion.
     */
    public void doTrackingPayment(String appId, String money, String itemId, String currency, String quantity) {

        if (isAllowEnableAppsFlyer()) {
            try {
                final Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_content_type", appId);
                eventValue.put("af_revenue", money);
                eventValue.put("af_content_id", itemId);
                eventValue.put("af_currency", currency);
                eventValue.put("af_quantity", quantity);
                AppsFlyerLib.trackEvent(mContext, "af_purchase", eventValue);
                SDKDebug.e("SENT_TRACKING_PAYMENT");
            } catch (Exception ex) {
                SDKDebug.e("AppsFlyerTracking.doTrackingPayment.ERROR", ex);
            }
        }
    }

}
