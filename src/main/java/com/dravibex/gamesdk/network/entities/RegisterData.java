package com.dravibex.gamesdk.network.entities;

/**
 * Request of REG: the new account's name, password as typed, email and mobile number, on top of
 * BaseCommandData's fields.
 */
public class RegisterData extends BaseCommandData {

	private String username;
	private String rawpass;
	private String email;
	private String mobile;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setRawpass(String rawpass) {
		this.rawpass = rawpass;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
