/*
 * Details of the item being bought; every value, the amount included, is a String.
 */
package com.dravibex.gamesdk.network.entities;

public class BuyItemInfoData {

	public String itemname;
	public String itemamount;
	public String itemid;
	public String image;
	public String itemtype;

}
