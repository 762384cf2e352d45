/*
 * Filled by IabHelper's queries through package-private adders and read back by sku. Each map
 * keeps one entry per sku, so adding a second entry with the same sku replaces the first.
 */
package com.dravibex.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and owned purchases read from the billing service, by sku.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
