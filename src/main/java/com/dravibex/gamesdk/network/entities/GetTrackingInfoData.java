/*
 * Holds ostype, appid, cpid and version as strings, each null until its setter is called, and
 * prints them for inspection.
 */
package com.dravibex.gamesdk.network.entities;

public class GetTrackingInfoData {

	private String	ostype	= null;
	private String	appid	= null;
	private String	cpid	= null;
	/**
	 * The version is stored as given text; no format is checked or parsed.
	 */
	private String	version	= null;

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Prints a header made of the class name followed by Object's toString, then one "\nname:
	 * [value]" line per field in the order ostype, appid, cpid, version; an unset field shows as
	 * [null].
	 */
	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\nostype: [");
		contents.append(ostype);
		contents.append("]");
		contents.append("\nappid: [");
		contents.append(appid);
		contents.append("]");
		contents.append("\ncpid: [");
		contents.append(cpid);
		contents.append("]");
		contents.append("\nversion: [");
		contents.append(version);
		contents.append("]");
		return contents.toString();
	}

}
