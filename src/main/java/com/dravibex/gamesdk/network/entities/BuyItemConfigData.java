/*
 * Request for the purchase configuration: app and CP ids, version as a string, OS type, extra data
 * and an access token. Unlike the command payloads it does not extend BaseCommandData, so nothing
 * is filled in automatically and every field starts null.
 */
package com.dravibex.gamesdk.network.entities;

public class BuyItemConfigData {
	private String appid;
	private String cpid;
	private String version;
	private String ostype;
	private String extradata;
	private String accesstoken;

	public BuyItemConfigData() {
		appid = null;
		cpid = null;
		version = null;
		accesstoken = null;
		extradata = null;
	}

	public String getAppid() {
		return appid;
	}

	/**
	 * Writes the same accesstoken field that getAccesstoken reads.
	 */
	public void setAcessstoken(String acessstoken) {
		this.accesstoken = acessstoken;
	}

	public String getAccesstoken() {
		return accesstoken;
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

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public String getExtradata() {
		return extradata;
	}

	public void setExtradata(String extradata) {
		this.extradata = extradata;
	}

	@Override
	public String toString() {
		// super.toString() here is Object's class-and-hash text. Each field then goes on its own
		// line in brackets, and a null prints as "null". The access token is left out of this
		// text.
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\nappid: [");
		contents.append(appid);
		contents.append("]");
		contents.append("\ncpid: [");
		contents.append(cpid);
		contents.append("]");
		contents.append("\nversion: [");
		contents.append(version);
		contents.append("]");
		contents.append("\nostype: [");
		contents.append(ostype);
		contents.append("]");
		contents.append("\nextradata: [");
		contents.append(extradata);
		contents.append("]");
		return contents.toString();
	}
}
