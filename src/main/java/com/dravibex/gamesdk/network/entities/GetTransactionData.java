/*
 * Extends BaseCommandData with username, userid and accesstoken strings, all null when built with
 * the empty constructor.
 */
package com.dravibex.gamesdk.network.entities;

public class GetTransactionData extends BaseCommandData {

	private String	username;
	private String	userid;
	private String	accesstoken;

	public GetTransactionData() {

	}

	/**
	 * Argument order is username, userid, accesstoken; all three are Strings, so swapping the last
	 * two at a call site still compiles.
	 */
	public GetTransactionData(String username, String userid, String accesstoken) {
		this.username = username; 
		this.userid = userid; 
		this.accesstoken = accesstoken; 
	}

	public String getAccesstoken() {
		return accesstoken;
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

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * BaseCommandData's toString text comes first, joined with no separator.
	 */
	@Override
	public String toString() {
		return super.toString() + "GetTransactionData [username=" + username
			+ ", userid=" + userid + ", accesstoken=" + accesstoken + "]";
	}

}
