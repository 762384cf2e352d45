/*
 * Password-reset request: user name, one-time code and new password, plus the inherited device
 * fields.
 */
package com.dravibex.gamesdk.network.entities;

public class FotgotPassEmailData extends BaseCommandData {

	private String username;
	private String otp;
	private String password;

	public FotgotPassEmailData() {

	}

	public FotgotPassEmailData(String username, String appid, String cpid,
			String otp, String password) {
		super();
		this.username = username;
		// These replace the appid and cpid that the base constructor read from the SDK config,
		// even when the passed values are null.
		setAppid(appid);
		setCpid(cpid);
		this.otp = otp;
		this.password = password;
	}

	public String getOtp() {
		return otp;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// appid and cpid appear twice in this text, once in the base part and once here.
		return super.toString() + "FotgotPassEmailData [username=" + username
				+ ", appid=" + getAppid() + ", cpid=" + getCpid() + ", otp=" + otp
				+ ", password=" + password + "]";
	}

}
