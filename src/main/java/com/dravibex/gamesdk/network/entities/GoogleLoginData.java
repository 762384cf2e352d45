/*
 * Extends BaseCommandData with four strings, user id, email, user name and access token, filled by
 * the four-argument constructor or by setters.
 */
package com.dravibex.gamesdk.network.entities;

public class GoogleLoginData extends BaseCommandData {

	private String	guserid;
	private String	gemail;
	private String	gusername;
	private String	gaccesstoken;

	public GoogleLoginData() {

	}

	/**
	 * Arguments go in the order id, email, name, token; all four are Strings, so a misordered call
	 * still compiles.
	 */
	public GoogleLoginData(String guserid, String gemail, String gusername,
		String gaccesstoken) {
		this.guserid = guserid;
		this.gemail = gemail;
		this.gusername = gusername;
		this.gaccesstoken = gaccesstoken;
	}

	public String getGaccesstoken() {
		return gaccesstoken;
	}

	public String getGemail() {
		return gemail;
	}

	public String getGuserid() {
		return guserid;
	}

	public String getGusername() {
		return gusername;
	}

	public void setGaccesstoken(String gaccesstoken) {
		this.gaccesstoken = gaccesstoken;
	}

	public void setGemail(String gemail) {
		this.gemail = gemail;
	}

	public void setGuserid(String guserid) {
		this.guserid = guserid;
	}

	public void setGusername(String gusername) {
		this.gusername = gusername;
	}

	/**
	 * Appends all four values, the token included, after BaseCommandData's text with no separator
	 * in between.
	 */
	@Override
	public String toString() {
		return super.toString() + "GoogleLoginData [guserid=" + guserid
			+ ", gemail=" + gemail + ", gusername=" + gusername
			+ ", gaccesstoken=" + gaccesstoken + "]";
	}

}
