// Plain stand-in of the Play Store's in-app billing service (what binding the intent
// "com.android.vending.billing.InAppBillingService.BIND" to package "com.android.vending" reaches on a
// device with the Play Store). It answers from the product list it is given and keeps what was bought
// and consumed. No money can be taken here, so it answers unpaid: getBuyIntent answers an error and no
// purchase goes through. Only tests set it paid: then getBuyIntent hands out the Play screen's intent,
// and the test plays that screen with confirmPurchase(), which records the purchase and gives the
// result the screen returns to the activity.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0, ERROR = 6, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	/** Set by tests only: the user can pay on the Play screen. */
	public boolean paid;

	private final Context context;
	private final Map<String, JSONObject> products = new LinkedHashMap<>();
	private final Map<String, JSONObject> owned = new LinkedHashMap<>(); // sku -> purchase
	private String buyingSku, buyingPayload, buyingPackage;
	private int nextOrder = 1;

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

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
		if (!paid)
			return response(ERROR);
		buyingSku = sku;
		buyingPayload = developerPayload;
		buyingPackage = packageName;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
			.putExtra("sku", sku);
		Bundle answer = response(OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** The Play screen's part when the user pays: records the purchase, answers the screen's result data. */
	public synchronized Intent confirmPurchase() throws JSONException {
		String order = "GPA.0000-0000-0000-" + nextOrder++;
		JSONObject purchase = new JSONObject().put("orderId", order).put("packageName", buyingPackage)
			.put("productId", buyingSku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
			.put("developerPayload", buyingPayload).put("purchaseToken", "token." + order);
		owned.put(buyingSku, purchase);
		return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
			.putExtra("INAPP_DATA_SIGNATURE", "");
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
