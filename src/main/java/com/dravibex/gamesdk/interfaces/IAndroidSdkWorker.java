/*
 * Declares the operations that a host game calls on the SDK worker: login, profile, payment, item
 * purchase, server selection, gift codes, account switching, widget display and tracking. Most
 * methods take the calling Activity and report their result through a dedicated callback type.
 * Methods that open a flow, such as login, payment, account switching or gift codes with UI, also
 * take an int request code. The nested CommandName enum lists command identifiers, including NONE.
 */
package com.dravibex.gamesdk.interfaces;

import android.app.Activity;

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

public interface IAndroidSdkWorker {
    public static enum CommandName {
        LOGIN,
        REG,
        PAYCARD,
        FBLOGIN,
        AUTOLOGIN,
        SELECTSERVER,
        FORGOTPASSWORD,
        GETTRANS,
        CHANGEPASS,
        GETPROFILE,
        ACTIVEGC,
        FASTLOGIN,
        IAB,
        IAPCONFIRM,
        ANDROIDIAP,
        GETGOBALANCE,
        PAYGOCOIN,
        SENDDEVICETOKEN,
        PAYMENTCONFIG,
        GETIAPPRODUCT,
        GETCARD,
        NONE,
        SWITCHACCOUNT,
        BUYITEM,
        GETAPPCONFIG,
        BUYITEMCONFIG,
        TOPUPGOBYCARD,
        TOUPGO,
        GPLOGIN,
        OPENWEBVIEW,
        WIDGETSHOWNEWEVENT
    }

    /**
     * Takes only the token, with no Activity or callback, so it reports no result.
     */
    void doSetAccessToken(String accessToken);

    void doGetProfile(Activity activity, int requestCode, GetProfileFinished callback);

    void doLogin(Activity activity, int requestCode, LoginFinished callback);

    void doGaTracking(Activity activity, String screenName, GATrackingFinished callback);

    void doFbTracking(Activity activity, FbTrackingFinished callback);

    void doSelectServer(Activity activity, String serverId, SelectServerFinished callback);

    void doPayment(Activity activity, String extraData, int requestCode, PaymentFinished callback);

    void doAppsFlyerTracking(Activity activity, AppsFlyerTrackingFinished callback);

    void doShowWidget(Activity activity, String extraData, WidgetActionFinished callback);

    /**
     * Neither doHideWidget nor onPause takes arguments or a callback.
     */
    void doHideWidget();

    void onPause();

    void doSwitchAccount(Activity activity, int requestCode, SwitchAccountFinished callback);

    void doActiveGiftCode(Activity activity, String giftCode, String extraData, ActiveGiftCodeFinished callback);

    /**
     * Unlike doActiveGiftCode, this variant takes no gift code string but does take a request
     * code.
     */
    void doActiveGiftCodeWithUI(Activity activity, String extraData, int requestCode, ActiveGiftCodeFinished callback);

    void doBuyItem(Activity activity, String extraData, int requestCode, BuyItemFinished callback);
}
