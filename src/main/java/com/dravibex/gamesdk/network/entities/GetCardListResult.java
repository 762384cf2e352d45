/*
 * Extends RegularResult with one CardListResult payload, which is null until set, and prints that
 * payload below the text from RegularResult's toString.
 */
package com.dravibex.gamesdk.network.entities;

public class GetCardListResult extends RegularResult {

	private CardListResult	resultdata	= null;

	public CardListResult getResultdata() {
		return resultdata;
	}

	public void setResultdata(CardListResult resultdata) {
		this.resultdata = resultdata;
	}

	/**
	 * A null payload prints as "resultdata: [null]"; otherwise the payload's own toString fills
	 * the brackets.
	 */
	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\nresultdata: [");
		contents.append(resultdata);
		contents.append("]");
		return contents.toString();
	}
}
