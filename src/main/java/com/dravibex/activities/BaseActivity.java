/*
 * Reads a command name and a request code from the launching intent and keeps the command in a
 * static field that every instance shares. On close, by back press or the close button, it reports
 * a CLOSE status in one of two ways. If the request code marks a widget launch, it calls the SDK's
 * widget-finished callback. Otherwise it calls setResult with a result type that matches the
 * command. onCreate must run before onClose, because onClose reads mContext and intentRequestCode.
 */
package com.dravibex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.callback.WidgetActionFinished;
import com.dravibex.gamesdk.entities.WidgetAction;
import com.dravibex.gamesdk.fragments.UserProfileFragment;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker.CommandName;
import com.dravibex.gamesdk.result.BuyItemResponseResult;
import com.dravibex.gamesdk.result.LoginResponseResult;
import com.dravibex.gamesdk.result.PaymentResponseResult;
import com.dravibex.gamesdk.result.RegularResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Helper;

public class BaseActivity extends Activity {

	public static final String INTENT_REQUEST_CODE = "INTENT_REQUEST_CODE";
	public static final int REQUEST_CODE_WIDGET_PROFILE = -3;
	public static final int REQUEST_CODE_WIDGET_NEW_EVENT = -4;
	public static final int REQUEST_CODE_WIDGET_SUPPORT = -5;

	/**
	 * Static, so it outlives each activity instance: an intent without an "action" extra leaves
	 * the previous command in place, starting from NONE.
	 */
	private static CommandName eAction = CommandName.NONE;
	private int intentRequestCode;
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AndroidHelper.updateLocation(mContext);

		Intent intent = getIntent();

		try {
			// With no extras, getExtras returns null and the catch sets -1; with extras but no
			// key, getInt returns 0. Neither matches the widget codes -3 to -5.
			intentRequestCode = intent.getExtras().getInt(INTENT_REQUEST_CODE);
		} catch (Exception ex) {
			intentRequestCode = -1;
		}

		String action = intent.getStringExtra("action");

		if (action != null && !action.trim().isEmpty()) {

			// valueOf needs the exact constant name and throws IllegalArgumentException otherwise,
			// which is not caught here.
			eAction = CommandName.valueOf(action);
		}

		CheckPermission(eAction);
	}

	private final void CheckPermission(CommandName action) {
		if (action != null && action.equals(CommandName.IAB)) {
			AndroidHelper.checkPermission(this,
					VTCMobileSdk.SDK_IAP_PERMISSION_REQUIRE);
		}

		AndroidHelper.checkPermission(this,
				VTCMobileSdk.SDK_IAP_PERMISSION_REQUIRE);
	}

	public static CommandName getAction() {
		return eAction;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();

		String action = intent.getStringExtra("action");
		if (action != null && !action.trim().isEmpty()) {
			// Re-reading on every resume lets this activity's command take back the shared field
			// if another instance changed it in between.
			eAction = CommandName.valueOf(action);
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity, or it would
		// not reach the caller.
		onClose(RegularResponseResult.USER_PRESS_BACK);
		super.onBackPressed();

	}

	/**
	 * This goes through onBackPressed, so the result carries USER_PRESS_BACK rather than the given
	 * message.
	 */
	public void buttonCloseClick(String message) {
		this.onBackPressed();
	}

	/**
	 * The status is always CLOSE and also serves as the setResult result code; the result class
	 * depends on the current command.
	 */
	public final void onClose(String message) {
		Helper.hideSoftKeyboard(this);

		switch (eAction) {
		case LOGIN:
		case REG:
		case FBLOGIN:
		case SWITCHACCOUNT:
			LoginResponseResult pLoginResult = new LoginResponseResult();
			pLoginResult.status = RegularResponseResult.CLOSE;
			pLoginResult.message = message;
			mContext.setResult(pLoginResult.status,
					SDKResponseResult.getIntent(pLoginResult));
			break;

		case PAYCARD:
		case IAB:
			PaymentResponseResult pPaymentResult = new PaymentResponseResult();
			pPaymentResult.status = RegularResponseResult.CLOSE;
			pPaymentResult.message = message;
			mContext.setResult(pPaymentResult.status,
					SDKResponseResult.getIntent(pPaymentResult));
			break;

		case FORGOTPASSWORD:
		case GETTRANS:
		case CHANGEPASS:
			RegularResponseResult pRegularResult = new RegularResponseResult();
			pRegularResult.status = RegularResponseResult.CLOSE;
			pRegularResult.message = message;
			mContext.setResult(pRegularResult.status,
					SDKResponseResult.getIntent(pRegularResult));
			break;

		case GETPROFILE:
			// For the profile widget, the result goes through the callback, not setResult, and
			// nothing is reported while a change-password or transactions sub-screen is open.
			if (intentRequestCode == REQUEST_CODE_WIDGET_PROFILE) {
				// Only report when no sub-screen (change password / transactions) is open
				if (getFragmentManager().findFragmentByTag(
						UserProfileFragment.FRAGMENT_TAG_CHANGE_PASS) != null
						|| getFragmentManager().findFragmentByTag(
								UserProfileFragment.FRAGMENT_TAG_VIEW_TRANS) != null) {

				} else {
					final SdkResult sdkResult = new SdkResult(
							RegularResponseResult.CLOSE, message);

					WidgetAction wa = new WidgetAction();
					wa.actionType = "WIDGET_SHOW_PROFILE";

					WidgetActionFinished onWidgetActionFinished = VTCMobileSdk
							.getInstance().getOnWidgetActionFinished();
					// With no listener registered on the SDK, the close is not reported at all.
					if (onWidgetActionFinished != null) {
						onWidgetActionFinished.onResult(sdkResult, wa);
					}

				}
			} else {
				// A profile screen that was not opened as a widget reports through setResult like
				// the other commands.
				pRegularResult = new RegularResponseResult();
				pRegularResult.status = RegularResponseResult.CLOSE;
				pRegularResult.message = message;
				mContext.setResult(pRegularResult.status,
						SDKResponseResult.getIntent(pRegularResult));
			}
			break;

		case ACTIVEGC:
			RegularResponseResult aRegularResult = new RegularResponseResult();
			aRegularResult.status = RegularResponseResult.CLOSE;
			aRegularResult.message = message;
			mContext.setResult(aRegularResult.status,
					SDKResponseResult.getIntent(aRegularResult));
			break;

		case BUYITEM:
			BuyItemResponseResult pBuyItemResult = new BuyItemResponseResult();
			pBuyItemResult.status = RegularResponseResult.CLOSE;
			pBuyItemResult.message = message;
			mContext.setResult(pBuyItemResult.status,
					SDKResponseResult.getIntent(pBuyItemResult));
			break;
		case OPENWEBVIEW:
			// The web view reports only when it was opened as the support widget; any other launch
			// sets no result.
			if (intentRequestCode == REQUEST_CODE_WIDGET_SUPPORT) {
				WidgetActionFinished onWidgetActionFinished = VTCMobileSdk
						.getInstance().getOnWidgetActionFinished();
				if (onWidgetActionFinished != null) {
					final SdkResult sdkResult = new SdkResult(
							RegularResponseResult.CLOSE, message);
					WidgetAction wa = new WidgetAction();
					wa.actionType = "WIDGET_SHOW_SUPPORT";
					onWidgetActionFinished.onResult(sdkResult, wa);
				}
			}
			break;
		case WIDGETSHOWNEWEVENT:
			if (intentRequestCode == REQUEST_CODE_WIDGET_NEW_EVENT) {
				WidgetActionFinished pWidgetFinished = VTCMobileSdk
						.getInstance().getOnWidgetActionFinished();
				if (pWidgetFinished != null) {
					final SdkResult sdkResult = new SdkResult(
							RegularResponseResult.CLOSE, message);
					WidgetAction wa = new WidgetAction();
					wa.actionType = "WIDGET_SHOW_NEWS_EVENT";
					pWidgetFinished.onResult(sdkResult, wa);
				}
			}
			break;
		// NONE and any command not listed above close without setting a result.
		default:
			break;
		}
	}

}
