/*
 * Extends BaseCommandData with a user name, an MD5Pass string, an app id and a CPID, filled by the
 * constructor or by setters.
 */
package com.dravibex.gamesdk.network.entities;

public class LoginData extends BaseCommandData {

	private String	UserName;
	private String	MD5Pass;
	private String	AppID;
	private String	CPID;

	public LoginData() {

	}

	/**
	 * Fields start with a capital letter and parameters with a lower-case one, so plain
	 * assignments without this reach the fields; Java names are case-sensitive, so no parameter
	 * shadows a field.
	 */
	public LoginData(String userName, String mD5Pass, String appID, String cPID) {
		UserName = userName;
		MD5Pass = mD5Pass;
		AppID = appID;
		CPID = cPID;
	}

	public String getAppID() {
		return AppID;
	}

	public String getCPID() {
		return CPID;
	}

	public String getMD5Pass() {
		return MD5Pass;
	}

	public String getUserName() {
		return UserName;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public void setCPID(String cPID) {
		CPID = cPID;
	}

	public void setMD5Pass(String mD5Pass) {
		MD5Pass = mD5Pass;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	@Override
	public String toString() {
		return super.toString() + "LoginData [UserName=" + UserName
			+ ", MD5Pass=" + MD5Pass + ", AppID=" + AppID + ", CPID=" + CPID
			+ "]";
	}

}
