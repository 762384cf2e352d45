/*
 * Change-password request: the user name and id, the current password as an MD5 string, the access
 * token and the new password in raw form, sent together with the BaseCommandData fields. This
 * class only stores the fields; it does no hashing.
 */
package com.dravibex.gamesdk.network.entities;

public class ChangePassData extends BaseCommandData {

	private String userName;
	private String userId;
	private String currentMd5Pass;
	private String accesstoken;
	private String newRawPass;

	public ChangePassData() {

	}

	/**
	 * Arguments are stored unchanged in the order userName, userId, currentMd5Pass, accesstoken,
	 * newRawPass.
	 */
	public ChangePassData(String userName, String userId,
			String currentMd5Pass, String accesstoken, String newRawPass) {
		super();
		this.userName = userName;
		this.userId = userId;
		this.currentMd5Pass = currentMd5Pass;
		this.accesstoken = accesstoken;
		this.newRawPass = newRawPass;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getCurrentMd5Pass() {
		return currentMd5Pass;
	}

	public String getNewRawPass() {
		return newRawPass;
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

	public void setCurrentMd5Pass(String currentMd5Pass) {
		this.currentMd5Pass = currentMd5Pass;
	}

	public void setNewRawPass(String newRawPass) {
		this.newRawPass = newRawPass;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return super.toString() + "ChangePassData [userName=" + userName
				+ ", userId=" + userId + ", currentMd5Pass=" + currentMd5Pass
				+ ", accesstoken=" + accesstoken + ", newRawPass=" + newRawPass
				+ "]";
	}
}
