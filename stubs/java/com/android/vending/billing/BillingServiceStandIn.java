// Plain stand-in of the Play Store's in-app billing service (what binding the intent
// "com.android.vending.billing.InAppBillingService.BIND" to package "com.android.vending" reaches on a
// device with the Play Store). It answers from the product list it is given and keeps what was bought
// and consumed. No money can be taken here, so it has no Play screen and answers unpaid: getBuyIntent
// answers an error and no purchase goes through. Only a test hands in a Play screen (PlayScreen) that
// lets the user pay; that screen keeps its purchase here (bought) and answers the activity.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0, ERROR = 6, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	/** The Play screen a buy opens; none here, so every buy answers unpaid. Only tests hand one in. */
	public interface PlayScreen {
		PendingIntent open(String packageName, String sku, String developerPayload);
	}

	public PlayScreen screen;

	private final Map<String, JSONObject> products = new LinkedHashMap<>();
	private final Map<String, JSONObject> owned = new LinkedHashMap<>(); // sku -> purchase

	public BillingServiceStandIn product(String sku, String title, String price) {
		try {
			products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("price", price).put("description", title));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? OK : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (products.containsKey(sku))
				details.add(products.get(sku).toString());
		Bundle answer = response(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
		String developerPayload) {
		if (!products.containsKey(sku))
			return response(ITEM_UNAVAILABLE);
		if (owned.containsKey(sku))
			return response(ITEM_ALREADY_OWNED);
		if (screen == null)
			return response(ERROR);
		Bundle answer = response(OK);
		answer.putParcelable("BUY_INTENT", screen.open(packageName, sku, developerPayload));
		return answer;
	}

	/** Keeps a purchase that the Play screen made. */
	public synchronized void bought(JSONObject purchase) {
		owned.put(purchase.optString("productId"), purchase);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			signatures.add("");
		}
		Bundle answer = response(OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, JSONObject> e : owned.entrySet())
			if (e.getValue().optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(e.getKey());
				return OK;
			}
		return ITEM_NOT_OWNED;
	}

	/** Whether the sku is bought and not consumed yet. */
	public synchronized boolean owns(String sku) {
		return owned.containsKey(sku);
	}

	private static Bundle response(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
