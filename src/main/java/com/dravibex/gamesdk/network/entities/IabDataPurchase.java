/*
 * Holds ten purchase-related strings, three about a game character and server and seven about an
 * order, each null until its setter is called. Nothing is parsed or checked, so numeric-looking
 * values such as the level or the time stay as text. toString prints a header plus one bracketed
 * line per field.
 */
package com.dravibex.gamesdk.network.entities;

public class IabDataPurchase {

	/**
	 * characterid, gameserverid and characterlevel come ahead of the order fields, and toString
	 * keeps this order.
	 */
	private String	characterid				= null;
	private String	gameserverid			= null;
	/**
	 * The level is held as text, so if it is compared as a string, "10" sorts before "9" by
	 * characters rather than by value.
	 */
	private String	characterlevel			= null;
	private String	orderid					= null;
	private String	packagename				= null;
	private String	productid				= null;
	/**
	 * purchasetime and purchasestate are also text; no unit, range or allowed values are enforced
	 * here.
	 */
	private String	purchasetime			= null;
	private String	purchasestate			= null;
	private String	developerpayload		= null;
	private String	purchasetoken			= null;

	public String getCharacterid() {
		return characterid;
	}

	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}

	public String getGameserverid() {
		return gameserverid;
	}

	public void setGameserverid(String gameserverid) {
		this.gameserverid = gameserverid;
	}

	public String getCharacterlevel() {
		return characterlevel;
	}

	public void setCharacterlevel(String characterlevel) {
		this.characterlevel = characterlevel;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getPurchasetime() {
		return purchasetime;
	}

	public void setPurchasetime(String purchasetime) {
		this.purchasetime = purchasetime;
	}

	public String getPurchasestate() {
		return purchasestate;
	}

	public void setPurchasestate(String purchasestate) {
		this.purchasestate = purchasestate;
	}

	public String getDeveloperpayload() {
		return developerpayload;
	}

	public void setDeveloperpayload(String developerpayload) {
		this.developerpayload = developerpayload;
	}

	public String getPurchasetoken() {
		return purchasetoken;
	}

	public void setPurchasetoken(String purchasetoken) {
		this.purchasetoken = purchasetoken;
	}

	/**
	 * Output starts with the class name and Object's toString, then one line per field in
	 * declaration order. For example, a purchase with only productid set to "gem_100" prints
	 * "\nproductid: [gem_100]" and shows [null] for the other nine fields.
	 */
	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\ncharacterid: [");
		contents.append(characterid);
		contents.append("]");
		contents.append("\ngameserverid: [");
		contents.append(gameserverid);
		contents.append("]");
		contents.append("\ncharacterlevel: [");
		contents.append(characterlevel);
		contents.append("]");
		contents.append("\norderid: [");
		contents.append(orderid);
		contents.append("]");
		contents.append("\npackagename: [");
		contents.append(packagename);
		contents.append("]");
		contents.append("\nproductid: [");
		contents.append(productid);
		contents.append("]");
		contents.append("\npurchasetime: [");
		contents.append(purchasetime);
		contents.append("]");
		contents.append("\npurchasestate: [");
		contents.append(purchasestate);
		contents.append("]");
		contents.append("\ndeveloperpayload: [");
		contents.append(developerpayload);
		contents.append("]");
		contents.append("\npurchasetoken: [");
		contents.append(purchasetoken);
		contents.append("]");
		return contents.toString();
	}
}
