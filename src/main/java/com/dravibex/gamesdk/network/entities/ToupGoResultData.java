/*
 * Serializable record of transactionid, userid, money and gobalance that matches TopupGoResultData
 * field for field but is a separate type, so neither can be assigned to the other.
 */
package com.dravibex.gamesdk.network.entities;

import java.io.Serializable;

public class ToupGoResultData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String transactionid;
	public String userid;
	public long money;
	public long gobalance;

	/**
	 * getClass().getName() yields this class's own name, so the first line tells the two
	 * look-alike types apart; the hash after it comes from Object.toString.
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
