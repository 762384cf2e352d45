/*
 * Payment response made of the inherited status and message plus a resultdata payload; the
 * constants are codes that callers compare against status.
 */
package com.dravibex.gamesdk.network.entities;

public class PaymentResult extends RegularResult {
	public static final int SUCCESS = 1;
	public static final int ERROR = -1;
	public static final int GOOGLE_VERIFIED = 3;
	/**
	 * Same value as ERROR, so a status of -1 matches both names.
	 */
	public static final int GOOGLE_VERIFY_TIME_OUT = -1;
	public static final int PURCHASE_TOKEN_NOT_FOUND = -10001;

	public static final int ALREADY_CONFIRM = -100;
	public static final int CONFIRM_FAIL = -101;
	/**
	 * Shares -101 with CONFIRM_FAIL.
	 */
	public static final int SERVER_CANT_CREATE_TRANSACTION = -101;
	public static final int GOOGLE_CONNECTION_ERROR = -102;
	public PaymentResultData resultdata;
}
