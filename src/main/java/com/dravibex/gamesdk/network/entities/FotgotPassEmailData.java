package com.dravibex.gamesdk.network.entities;

public class FotgotPassEmailData extends BaseCommandData {

	private String username;
	private String appid;
	private String cpid;
	private String otp;
	private String password;

	public FotgotPassEmailData() {

	}

	public FotgotPassEmailData(String username, String appid, String cpid,
			String otp, String password) {
		super();
		this.username = username;
		this.appid = appid;
		this.cpid = cpid;
		this.otp = otp;
		this.password = password;
	}

	@Override
	public String getAppid() {
		return appid;
	}

	@Override
	public String getCpid() {
		return cpid;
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

	@Override
	public void setAppid(String appid) {
		this.appid = appid;
	}

	@Override
	public void setCpid(String cpid) {
		this.cpid = cpid;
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
		return super.toString() + "FotgotPassEmailData [username=" + username
				+ ", appid=" + appid + ", cpid=" + cpid + ", otp=" + otp
				+ ", password=" + password + "]";
	}

}
