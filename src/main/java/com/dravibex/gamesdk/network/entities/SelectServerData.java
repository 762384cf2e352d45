/*
 * Holds user name, user id, server id and access token on top of BaseCommandData, set through the
 * constructor or setters and read back by getters.
 */
package com.dravibex.gamesdk.network.entities;

public class SelectServerData extends BaseCommandData {
	private String username;
	private String userid;
	private String serverid;

	private String accesstoken;

	/**
	 * Leaves all four fields null until the setters run.
	 */
	public SelectServerData() {

	}

	/**
	 * Stores the four values as given, without validation.
	 */
	public SelectServerData(String username, String userid, String serverid,
			String accesstoken) {
		super();
		this.username = username;
		this.userid = userid;
		this.serverid = serverid;
		this.accesstoken = accesstoken;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getServerid() {
		return serverid;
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

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Parent's text comes first, joined with no separator; null fields print as null.
		return super.toString() + "SelectServerData [username=" + username
				+ ", userid=" + userid + ", serverid=" + serverid
				+ ", accesstoken=" + accesstoken + "]";
	}

}
