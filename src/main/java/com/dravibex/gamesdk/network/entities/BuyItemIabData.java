/*
 * Serializable in-app billing data: an extra data string plus an array of IabProductList entries.
 */
package com.dravibex.gamesdk.network.entities;

import com.dravibex.gamesdk.entities.IabProductList;

import java.io.Serializable;

public class BuyItemIabData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String extradata;
	public IabProductList[] products;
}
