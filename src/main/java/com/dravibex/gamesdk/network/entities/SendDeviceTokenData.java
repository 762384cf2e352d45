/*
 * Holds a user id, user name, package bundle and device token on top of BaseCommandData; they are
 * set through the four-argument constructor or the setters and read back by getters.
 */
package com.dravibex.gamesdk.network.entities;

public class SendDeviceTokenData extends BaseCommandData {
	private String userid;
	private String username;
	private String packageBundle;
	private String deviceToken;


	@Override
	public String toString() {
		// Prints the parent's toString followed directly by the four fields, with null fields
		// shown as null.
		return super.toString() + "SendDeviceTokenData [userid=" + userid
				+ ", username=" + username + ", packageBundle="
				+ packageBundle + ", deviceToken=" + deviceToken + "]";
	}

	/**
	 * Takes userid before username, the reverse of SelectServerData's constructor, and both are
	 * Strings, so swapping them still compiles.
	 */
	public SendDeviceTokenData(String userid, String username,
			String packageBundle, String deviceToken) {
		super();
		this.userid = userid;
		this.username = username;
		this.packageBundle = packageBundle;
		this.deviceToken = deviceToken;
	}

	/**
	 * All fields start null.
	 */
	public SendDeviceTokenData() {
		super();

	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPackageBundle() {
		return packageBundle;
	}

	public void setPackageBundle(String packageBundle) {
		this.packageBundle = packageBundle;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

}
