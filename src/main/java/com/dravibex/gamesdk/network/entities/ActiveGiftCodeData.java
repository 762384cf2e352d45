/*
 * Request payload for redeeming a gift code: the user name and id, the code, extra data and an
 * access token, added to the device and app fields that BaseCommandData fills in at construction.
 * It holds plain fields with getters and setters, nothing is validated, and unset fields stay
 * null.
 */
package com.dravibex.gamesdk.network.entities;

public class ActiveGiftCodeData extends BaseCommandData {
	private String username;
	private String userid;
	private String giftcode;
	private String extradata;
	private String accesstoken;

	@Override
	public String toString() {
		// Puts the inherited field dump first and this class's bracketed fields straight after it,
		// with no separator between the two parts.
		return super.toString() + "ActiveGiftCodeData [username=" + username
				+ ", userid=" + userid + ", giftcode=" + giftcode
				+ ", extradata=" + extradata + ", accesstoken=" + accesstoken
				+ "]";
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGiftcode() {
		return giftcode;
	}

	public void setGiftcode(String giftcode) {
		this.giftcode = giftcode;
	}

	public String getExtradata() {
		return extradata;
	}

	public void setExtradata(String extradata) {
		this.extradata = extradata;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

}
