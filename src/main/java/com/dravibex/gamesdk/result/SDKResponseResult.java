/*
 * Wraps an SDK response into an Intent to hand back to the caller, choosing the extra key from the
 * action the current activity is running. getIntent reads BaseActivity.getAction(), casts the
 * result to the type that action produces, and stores it under the matching key. Actions without a
 * case yield an Intent with no extras.
 */
package com.dravibex.gamesdk.result;

import android.content.Intent;

import com.dravibex.activities.BaseActivity;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;

public class SDKResponseResult {

    // extra data
    public static String EXTRA_RESULT_LOGIN = "SDK_EXTRA_RESULT_LOGIN";
    public static String EXTRA_RESULT_REG = "SDK_EXTRA_RESULT_REG";
    public static String EXTRA_RESULT_PAYMENT = "SDK_EXTRA_RESULT_PAYMENT";
    public static String EXTRA_RESULT_CHANGE_PASS = "SDK_EXTRA_RESULT_CHANGE_PASS";
    public static String EXTRA_RESULT_GET_PROFILE = "SDK_EXTRA_RESULT_GET_PROFILE";
    public static String EXTRA_RESULT_BUY_ITEM = "SDK_EXTRA_RESULT_BUY_ITEM";
    public static String EXTRA_RESULT_ACTIVE_GIFT_CODE_UI = "SDK_EXTRA_RESULT_ACTIVE_GIFT_CODE_UI";


    /**
     * Precondition: responseResult must be of the type its action expects, or the cast throws
     * ClassCastException; e.g. action PAYCARD with a PaymentResponseResult is stored under
     * SDK_EXTRA_RESULT_PAYMENT.
     */
    public static Intent getIntent(Object responseResult) {
        Intent intent = new Intent();
        IAndroidSdkWorker.CommandName action = BaseActivity.getAction();

        switch (action) {


            // Registration, Facebook login and account switch all return a login result under the
            // same key, so the receiver reads one extra for all four.
            case LOGIN:
            case REG:
            case FBLOGIN:
            case SWITCHACCOUNT:
                intent.putExtra(EXTRA_RESULT_LOGIN,
                        (LoginResponseResult) responseResult);

                break;

            case PAYCARD:

                intent.putExtra(EXTRA_RESULT_PAYMENT,
                        (PaymentResponseResult) responseResult);

                break;

            case CHANGEPASS:

                intent.putExtra(EXTRA_RESULT_CHANGE_PASS,
                        (RegularResponseResult) responseResult);

                break;

            case GETPROFILE:

                intent.putExtra(EXTRA_RESULT_GET_PROFILE,
                        (RegularResponseResult) responseResult);

                break;
            
            case ACTIVEGC:
            	intent.putExtra(EXTRA_RESULT_ACTIVE_GIFT_CODE_UI,
            			(RegularResponseResult) responseResult);
            	break;
            	
            case BUYITEM:
            	intent.putExtra(EXTRA_RESULT_BUY_ITEM,
            			(BuyItemResponseResult)responseResult);
            	break;
            	
            default:
                break;
        }
        return intent;
    }


}
