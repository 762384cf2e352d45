/*
 * Extends BaseCommandData with a user name, an access token and a user id, set either through the
 * three-argument constructor or one setter at a time.
 */
package com.dravibex.gamesdk.network.entities;

public class GetProfileData extends BaseCommandData {

	private String	userName;
	private String	accesstoken;
	private String	userId;

	public GetProfileData() {

	}

	/**
	 * Arguments are taken in the order name, token, id, whereas GetTransactionData's constructor
	 * takes name, id, token.
	 */
	public GetProfileData(String userName, String accesstoken, String userId) {
		this.userName = userName;
		this.accesstoken = accesstoken;
		this.userId = userId;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * BaseCommandData's text is placed directly before "GetProfileData [" with no separator.
	 */
	@Override
	public String toString() {
		return super.toString() + "GetProfileData [userName=" + userName
			+ ", accesstoken=" + accesstoken + ", userId=" + userId + "]";
	}

}
