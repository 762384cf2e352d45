/*
 * Extends BaseCommandData with five strings, access token, extra data, purchase info, user name
 * and user id, set by the five-argument constructor or by setters. None of them is read or checked
 * inside the class.
 */
package com.dravibex.gamesdk.network.entities;

public class IabData extends BaseCommandData {

	private String	accesstoken;
	private String	extradata;
	private String	purchaseinfo;
	private String	username;
	private String	userid;

	public IabData() {

	}

	/**
	 * Parameter order matches the field and toString order: token, extra data, purchase info,
	 * name, id; the empty constructor leaves all five null.
	 */
	public IabData(String accesstoken, String extradata, String purchaseinfo,
		String username, String userid) {

		this.accesstoken = accesstoken;
		this.extradata = extradata;
		this.purchaseinfo = purchaseinfo;
		this.username = username;
		this.userid = userid;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getExtradata() {
		return extradata;
	}

	public String getPurchaseinfo() {
		return purchaseinfo;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setExtradata(String extradata) {
		this.extradata = extradata;
	}

	public void setPurchaseinfo(String purchaseinfo) {
		this.purchaseinfo = purchaseinfo;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Joins BaseCommandData's text and the five fields into one line with no separator.
	 */
	@Override
	public String toString() {
		return super.toString() + "IabData [accesstoken=" + accesstoken
			+ ", extradata=" + extradata + ", purchaseinfo=" + purchaseinfo
			+ ", username=" + username + ", userid=" + userid + "]";
	}
}
