/*
 * Holds username, userid, access token and a card's type, code and serial on top of
 * BaseCommandData, filled by the six-argument constructor or setters and read by getters.
 */
package com.dravibex.gamesdk.network.entities;

public class TopupGoByCardData extends BaseCommandData {
	private String username;
	private String userid;
	private String accesstoken;
	private String cardtype;
	private String cardcode;
	private String cardserial;

	/**
	 * Leaves all six fields null.
	 */
	public TopupGoByCardData() {
		super();

	}

	/**
	 * Stores the arguments as given; their order matches the field order, with the three card
	 * values last.
	 */
	public TopupGoByCardData(String username, String userid,
			String accesstoken, String cardtype, String cardcode,
			String cardserial) {
		super();
		this.username = username;
		this.userid = userid;
		this.accesstoken = accesstoken;
		this.cardtype = cardtype;
		this.cardcode = cardcode;
		this.cardserial = cardserial;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getCardcode() {
		return cardcode;
	}

	public String getCardserial() {
		return cardserial;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public void setCardserial(String cardseial) {
		this.cardserial = cardseial;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Prints the parent's text first with no separator, then the fields in declaration order.
		return super.toString() + "TopupGoByCardData [username=" + username
				+ ", userid=" + userid + ", accesstoken=" + accesstoken
				+ ", cardtype=" + cardtype + ", cardcode=" + cardcode
				+ ", cardserial=" + cardserial + "]";
	}

}
