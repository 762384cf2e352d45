/*
 * Pairs a data string with an md5Sign string; both start null.
 */
package com.dravibex.gamesdk.entities;

public class SharePrefData {
	private String data = null;

	private String md5Sign = null;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public String getMd5Sign() {
		return md5Sign;
	}

	public void setMd5Sign(String md5Sign) {
		this.md5Sign = md5Sign;
	}

	@Override
	public String toString() {	
		StringBuffer contents = new StringBuffer();
	    contents.append(
	    	getClass().getName() + " contents: "
	    );
	    // Adds Object's default text, which is the class name plus a hex identity hash, so two
	    // instances with equal fields still print differently.
	    contents.append(
	    	super.toString()
	    );
	    contents.append(
	    	"\ndata: [" + data + "]"
	    );
	    contents.append(
	    	"\nmd5Sign: [" + md5Sign + "]"
	    );
	    return contents.toString();
	}
	
}
