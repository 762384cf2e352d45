/*
 * Result of a buy-item request: the shared status and message plus the purchase payload returned.
 */
package com.dravibex.gamesdk.result;

import com.dravibex.gamesdk.network.entities.BuyItemResultData;

import java.io.Serializable;

public class BuyItemResponseResult extends RegularResponseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public BuyItemResultData buyitemresult;

}
