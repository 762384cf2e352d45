/*
 * Pairs an extradata string with an array of IabProductList entries, both null until set. The
 * setter stores the caller's array reference itself, so later changes to that array show through
 * the getter.
 */
package com.dravibex.gamesdk.network.entities;

import com.dravibex.gamesdk.entities.IabProductList;

public class GetIabProductResultData {

	private String				extradata	= null;
	private IabProductList[]	products	= null;

	public String getExtradata() {
		return extradata;
	}

	public void setExtradata(String extradata) {
		this.extradata = extradata;
	}

	public IabProductList[] getProducts() {
		return products;
	}

	public void setProducts(IabProductList[] products) {
		this.products = products;
	}

	/**
	 * The products array is appended through Object's toString, so the output shows the array type
	 * and hash rather than the entries.
	 */
	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\nextradata: [");
		contents.append(extradata);
		contents.append("]");
		contents.append("\nproducts: [");
		contents.append(products);
		contents.append("]");
		return contents.toString();
	}
}
