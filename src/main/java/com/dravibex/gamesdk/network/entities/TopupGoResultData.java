/*
 * Serializable holder for transaction id, user id, money and gobalance, with the same fields and
 * output layout as ToupGoResultData.
 */
package com.dravibex.gamesdk.network.entities;

import java.io.Serializable;

public class TopupGoResultData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String transactionid;
	public String userid;
	public long money;
	public long gobalance;

	/**
	 * Output is the class name, Object's class@hash text, then four bracketed lines; the two long
	 * fields never print null, so an unset value shows as [0].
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
		contents.append("\ngobalance: ");
		contents.append("[");
		contents.append(this.gobalance);
		contents.append("]");

		return contents.toString();

	}

}
