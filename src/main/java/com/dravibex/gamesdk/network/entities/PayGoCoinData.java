/*
 * Extends BaseCommandData with a user name, a user id, a gocharge int, a gobalance long, extra
 * data and an access token, set by the six-argument constructor or by setters. Nothing here checks
 * or computes with the amounts.
 */
package com.dravibex.gamesdk.network.entities;

public class PayGoCoinData extends BaseCommandData {

	private String	username;
	private String	userid;

	/**
	 * gocharge is an int and gobalance a long, so the balance covers a far wider range; the empty
	 * constructor leaves both at 0 and the strings null.
	 */
	private int		gocharge;
	private long	gobalance;

	private String	extradata;
	private String	accessToken;

	public PayGoCoinData() {

	}

	public PayGoCoinData(String username, String userid, int gocharge,
		long gobalance, String extradata, String accessToken) {
		this.username = username;
		this.userid = userid;
		this.gocharge = gocharge;
		this.gobalance = gobalance;
		this.extradata = extradata;
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExtradata() {
		return extradata;
	}

	public long getGobalance() {
		return gobalance;
	}

	public int getGocharge() {
		return gocharge;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExtradata(String extradata) {
		this.extradata = extradata;
	}

	public void setGobalance(long gobalance) {
		this.gobalance = gobalance;
	}

	public void setGocharge(int gocharge) {
		this.gocharge = gocharge;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Numbers print in decimal, e.g. gocharge=50, gobalance=1200, after BaseCommandData's text.
	 */
	@Override
	public String toString() {
		return super.toString() + "PayGoCoinData [username=" + username
			+ ", userid=" + userid + ", gocharge=" + gocharge + ", gobalance="
			+ gobalance + ", extradata=" + extradata + ", accessToken="
			+ accessToken + "]";
	}

}
