/*
 * Carries three request values, appid, cpid and ostype, each null until its setter is called, and
 * offers a multi-line toString for inspection.
 */
package com.dravibex.gamesdk.network.entities;

public class GetCardListData {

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
	 * Object's own toString is appended after the class name, so the header holds the class name
	 * twice, e.g. "...GetCardListData contents: ...GetCardListData@1b6d3586", followed by one
	 * bracketed line per field.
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
