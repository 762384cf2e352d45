/*
 * Serializable purchase outcome: transaction id, user id and a money amount stored as a long.
 */
package com.dravibex.gamesdk.network.entities;

import java.io.Serializable;

public class BuyItemResultData  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String transactionid;
	public String userid;
	public long money;
	
	@Override
	public String toString() {
		// Starts with Object's class-and-hash text, then puts each field on its own line in
		// brackets. money prints as a decimal number, so 20000 gives "money: [20000]".
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\ntransactionid: [");
		contents.append(transactionid);
		contents.append("]");
		contents.append("\nuserid: [");
		contents.append(userid);
		contents.append("]");
		contents.append("\nmoney: [");
		contents.append(money);
		contents.append("]");
		return contents.toString();
	}
}
