/*
 * Holds appid, cpid and ostype for a request, each null until set; its fields and toString output
 * match GetCardListData apart from the class name.
 */
package com.dravibex.gamesdk.network.entities;

public class GetIapProductData {

	private String	appid	= null;
	private String	cpid	= null;
	private String	ostype	= null;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	/**
	 * The header repeats the class name because Object's toString, which is the class name plus
	 * "@" and a hex hash, is appended after it.
	 */
	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\nappid: [");
		contents.append(appid);
		contents.append("]");
		contents.append("\ncpid: [");
		contents.append(cpid);
		contents.append("]");
		contents.append("\nostype: [");
		contents.append(ostype);
		contents.append("]");
		return contents.toString();
	}
}
