/*
 * Serializable holder for a finished payment's transaction id, user id and money amount, with a
 * multi-line toString.
 */
package com.dravibex.gamesdk.network.entities;

import java.io.Serializable;

public class PaymentResultData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String transactionid;
	public String userid;
	public long money;

	/**
	 * Builds the class name, then Object's class@hash text, then each field on its own bracketed
	 * line; a null string prints as [null] and money prints as plain digits.
	 */
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\ntransactionid: ");
		contents.append("[");
		contents.append(this.transactionid);
		contents.append("]");
		contents.append("\nuserid: ");
		contents.append("[");
		contents.append(this.userid);
		contents.append("]");
		contents.append("\nmoney: ");
		contents.append("[");
		contents.append(this.money);
		contents.append("]");

		return contents.toString();

	}

}
