/*
 * Holds a card payment request on top of BaseCommandData: user name and id, access token, card
 * type, code and serial, and extra data. It is filled either by the seven-argument constructor or
 * by the setters, read back through matching getters, and printed by a toString that adds the
 * parent's text first.
 */
package com.dravibex.gamesdk.network.entities;

public class PaymentData extends BaseCommandData {
	private String userName;
	private String userId;
	private String accesstoken;
	private String cardType;
	private String cardCode;
	private String cardSerial;
	private String extraData;

	/**
	 * Stores all seven values as given, with no null or format checks.
	 */
	public PaymentData(String userName, String userId, String accesstoken,
			String cardType, String cardCode, String cardSerial,
			String extraData) {
		super();
		this.userName = userName;
		this.userId = userId;
		this.accesstoken = accesstoken;
		this.cardType = cardType;
		this.cardCode = cardCode;
		this.cardSerial = cardSerial;
		this.extraData = extraData;
	}

	/**
	 * Leaves every field null so a caller can fill them through the setters.
	 */
	public PaymentData() {

	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getCardSerial() {
		return cardSerial;
	}

	public String getCardType() {
		return cardType;
	}

	public String getExtraData() {
		return extraData;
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

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public void setCardSerial(String cardSerial) {
		this.cardSerial = cardSerial;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		// The field list follows super.toString() with no separator, so the output reads as the
		// parent's text and then PaymentData [...].
		return super.toString() + "PaymentData [userName=" + userName
				+ ", userId=" + userId + ", accesstoken=" + accesstoken
				+ ", cardType=" + cardType + ", cardCode=" + cardCode
				+ ", cardSerial=" + cardSerial + ", extraData=" + extraData
				+ "]";
	}

}
