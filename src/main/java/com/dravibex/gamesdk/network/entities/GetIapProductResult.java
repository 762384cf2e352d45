/*
 * Wraps a GetIabProductResultData payload on top of RegularResult; the payload is null until set
 * and is added to RegularResult's toString text.
 */
package com.dravibex.gamesdk.network.entities;

public class GetIapProductResult extends RegularResult {

	private GetIabProductResultData	resultdata	= null;

	public GetIabProductResultData getResultdata() {
		return resultdata;
	}

	public void setResultdata(GetIabProductResultData resultdata) {
		this.resultdata = resultdata;
	}

	/**
	 * The payload's own multi-line toString is nested inside the brackets, so its header and field
	 * lines appear between "resultdata: [" and "]".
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
