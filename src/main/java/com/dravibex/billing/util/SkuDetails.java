/*
 * Parses one product's JSON in the constructor and keeps productId, price and title, with empty
 * strings for absent keys. Bad JSON throws JSONException. IabHelper files each one in an Inventory
 * under getSku.
 */
package com.dravibex.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (an entry of its DETAILS_LIST).
 */
public class SkuDetails {
	private final String mItemType;
	private final String mJson;
	private final String mSku;
	private final String mPrice;
	private final String mTitle;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}
}
