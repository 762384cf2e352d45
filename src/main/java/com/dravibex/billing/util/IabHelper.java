/*
 * Wraps the in-app billing service for "inapp" items at API version 3. startSetup binds the
 * service and reports through its listener whether billing is supported; the other calls then use
 * the bound mService. A purchase runs in two halves: launchPurchaseFlow starts the service's buy
 * intent for a result and keeps the request code and listener, and handleActivityResult, fed from
 * the activity's onActivityResult, matches that code and turns the returned extras into a
 * Purchase. queryInventoryAsync and consumeAsync call the service on the AsyncTask pool and post
 * their results to the main looper, dropping them once dispose has run.
 */
package com.dravibex.billing.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

/**
 * Talks to the Play billing service (in-app billing API version 3, item type "inapp"): binds it,
 * reads products and owned purchases, starts the purchase screen and consumes purchases.
 * Signatures are not verified; the public key is only kept. Background calls run on the AsyncTask
 * thread pool.
 */
public class IabHelper {
	/**
	 * Codes the service returns under RESPONSE_CODE, where 0 is success. They are also used for
	 * failures that never got an answer, such as 6 for a RemoteException.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Keys of the service's reply bundles and intent extras. A missing int key reads as 0, which
	 * counts as OK.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Set only by dispose; after that, setup and async results are no longer delivered.
	 */
	private boolean mDisposed = false;

	/**
	 * The pending purchase that launchPurchaseFlow saves for handleActivityResult; a null listener
	 * means no purchase is waiting.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Success is reported only after the bind connects and isBillingSupported returns 0. A bind
	 * that fails reports 3 at once, inside this call. Calling this again replaces mServiceConn, so
	 * dispose can unbind only the latest connection.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Any non-zero answer is passed on with its own code.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "Setup successful.");
					} else {
						result = new IabResult(response, "Error checking for billing v3 support.");
					}
				} catch (RemoteException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "RemoteException while setting up in-app billing.");
				}
				listener.onIabSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing service unavailable on device."));
		}
	}

	/**
	 * Unbinds and drops the pending purchase listener, so a later handleActivityResult returns
	 * without calling anyone.
	 */
	public void dispose() {
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mPurchaseListener = null;
	}

	/**
	 * If getBuyIntent answers non-zero (for example 7 when the item is already owned), the
	 * listener gets that code at once and nothing is stored. Otherwise the code and listener are
	 * stored before the intent is sent, because the answer only comes back through
	 * handleActivityResult with this requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
		String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
				extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			// The buy screen never started, so the stored listener is dropped and a later result
			// with this code cannot reach it.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
				"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Returns quietly unless requestCode matches and a listener is waiting. The listener is
	 * cleared before any outcome is reported, so each purchase is reported once. The checks run in
	 * order: canceled, null data, non-OK result, missing purchase data, unparsable JSON, then
	 * success.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			return;
		}
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB result"), null);
			return;
		}

		int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK) {
			// The service's own code is kept when it is non-zero. A non-OK resultCode with
			// response 0 is reported as 6: resultCode OK with 7 reports 7, while resultCode 2 with
			// 0 reports 6.
			int response = responseCode != BILLING_RESPONSE_RESULT_OK ? responseCode : BILLING_RESPONSE_RESULT_ERROR;
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return;
		}
		if (purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
				"IAB returned null purchaseData"), null);
			return;
		}

		Purchase purchase;
		try {
			purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."),
				null);
			return;
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
	}

	/**
	 * Blocks on service calls. Owned purchases are read first, and product details only when
	 * querySkuDetails is true. The first non-OK answer becomes an IabException with that code;
	 * RemoteException and bad JSON become one with code 6.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		try {
			Inventory inv = new Inventory();
			int response = queryPurchases(inv);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(new IabResult(response, "Error refreshing inventory (querying owned items)."));
			}
			if (querySkuDetails) {
				response = querySkuDetails(inv, moreSkus);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(new IabResult(response, "Error refreshing inventory (querying prices of items)."));
				}
			}
			return inv;
		} catch (RemoteException e) {
			throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
				"Remote exception while refreshing inventory."));
		} catch (JSONException e) {
			throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
				"Error parsing JSON response while refreshing inventory."));
		}
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
		final QueryInventoryFinishedListener listener) {
		// A failure yields a null inventory together with the exception's result. The listener
		// runs on the main looper and is skipped if dispose ran in the meantime.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreSkus);
				} catch (IabException ex) {
					result = ex.getResult();
				}
				final IabResult result_f = result;
				final Inventory inv_f = inv;
				mHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed) {
							listener.onQueryInventoryFinished(result_f, inv_f);
						}
					}
				});
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The purchase is consumed by its token, which Purchase reads from "token" or
					// "purchaseToken".
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					if (response == BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "Successful consume of sku " + purchase.getSku());
					} else {
						result = new IabResult(response, "Error consuming sku " + purchase.getSku());
					}
				} catch (RemoteException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR,
						"Remote exception while consuming. PurchaseInfo: " + purchase);
				}
				final IabResult result_f = result;
				mHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed && listener != null) {
							listener.onConsumeFinished(purchase, result_f);
						}
					}
				});
			}
		});
	}

	/**
	 * Pages through owned items. Each call passes the previous continuation token (null at first),
	 * and the loop ends when the reply has no token or an empty one. Data and signatures are
	 * paired by index, and a purchase with a sku already seen replaces the earlier one.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
				continueToken);
			int response = ownedItems.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < purchaseDataList.size(); i++) {
				inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// When no skus are asked for, nothing is fetched and the result is success.
		if (moreSkus == null || moreSkus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(moreSkus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		int response = skuDetails.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		for (String thisResponse : responseList) {
			inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, thisResponse));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}
}
