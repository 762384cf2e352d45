/*
 * One card option made of a name and a code. These are the entries in BuyItemConfigResult.cards
 * and CardListResult.
 */
package com.dravibex.gamesdk.network.entities;

public class CardList {
	private String cardname;
	private String cardcode;

	public CardList() {
		cardname = null;
		cardcode = null;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	@Override
	public String toString() {
		// Appends Object's default text, then each field in brackets on its own line, with a null
		// printed as "null".
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\ncardname: [");
		contents.append(cardname);
		contents.append("]");
		contents.append("\ncardcode: [");
		contents.append(cardcode);
		contents.append("]");
		return contents.toString();
	}

}
