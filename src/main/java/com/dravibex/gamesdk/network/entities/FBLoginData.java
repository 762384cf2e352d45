/*
 * Facebook login request: the Facebook user id, email, user name and access token, sent with the
 * BaseCommandData device and app fields. Both constructors run the base constructor first, so
 * those fields come from the SDK singleton either way.
 */
package com.dravibex.gamesdk.network.entities;

public class FBLoginData extends BaseCommandData {

	private String fbuserid;
	private String fbemail;
	private String fbusername;
	private String fbaccesstoken;

	public FBLoginData() {

	}

	public FBLoginData(String fbuserid, String fbemail, String fbusername,
			String fbaccesstoken) {
		super();
		this.fbuserid = fbuserid;
		this.fbemail = fbemail;
		this.fbusername = fbusername;
		this.fbaccesstoken = fbaccesstoken;
	}

	public String getFbaccesstoken() {
		return fbaccesstoken;
	}

	public String getFbemail() {
		return fbemail;
	}

	public String getFbuserid() {
		return fbuserid;
	}

	public String getFbusername() {
		return fbusername;
	}

	public void setFbaccesstoken(String fbaccesstoken) {
		this.fbaccesstoken = fbaccesstoken;
	}

	public void setFbemail(String fbemail) {
		this.fbemail = fbemail;
	}

	public void setFbuserid(String fbuserid) {
		this.fbuserid = fbuserid;
	}

	public void setFbusername(String fbusername) {
		this.fbusername = fbusername;
	}

	@Override
	public String toString() {
		// The base text comes first and this class's bracketed fields follow, with no separator
		// between them.
		return super.toString() + "FBLoginData [fbuserid=" + fbuserid
				+ ", fbemail=" + fbemail + ", fbusername=" + fbusername
				+ ", fbaccesstoken=" + fbaccesstoken + "]";
	}

}
