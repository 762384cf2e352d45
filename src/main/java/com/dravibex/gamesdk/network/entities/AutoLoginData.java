/*
 * Request payload for logging in again with a stored session: user id, user name, access token and
 * login time, on top of the device and app fields from BaseCommandData. Both constructors run the
 * base constructor, so the SDK-derived fields are filled either way.
 */
package com.dravibex.gamesdk.network.entities;

public class AutoLoginData extends BaseCommandData {
	private String accesstoken;
	private String loginTime;
	private String userId;
	private String userName;

	public AutoLoginData() {
	}

	/**
	 * The argument order is userId, userName, accesstoken, loginTime, which differs from the order
	 * the fields are declared in. Every value is stored as given, null included.
	 */
	public AutoLoginData(String userId, String userName, String accesstoken,
			String loginTime) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.accesstoken = accesstoken;
		this.loginTime = loginTime;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getLoginTime() {
		return loginTime;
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

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return super.toString() + "AutoLoginData [userId=" + userId
				+ ", userName=" + userName + ", accesstoken=" + accesstoken
				+ ", loginTime=" + loginTime + "]";
	}
}
