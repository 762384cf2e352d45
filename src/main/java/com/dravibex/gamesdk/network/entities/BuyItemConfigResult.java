/*
 * Response to the purchase-configuration request: item details, raw config text, in-app billing
 * data, a list of card options and coin amounts, plus the fields inherited from RegularResult.
 */
package com.dravibex.gamesdk.network.entities;

import java.util.ArrayList;

public class BuyItemConfigResult extends RegularResult {

	public static final int RESULT_DATA_CARD = 1;
	public static final int RESULT_DATA_GO = 2;
	public static final int RESULT_DATA_IAB = 3;

	public BuyItemInfoData itemdata;
	public String configdata;
	public BuyItemIabData iapdata;
	public ArrayList<CardList> cards;

	public BuyItemGoData gocoininfo;
}
