/*
 * Holds one in-app purchase together with the user id, user name and extra data it belongs to.
 * Equality and hashing both run through toString, so two instances match only when every field
 * renders to the same text.
 */
package com.dravibex.gamesdk.entities;

import com.dravibex.billing.util.Purchase;

public class IabSharePrefData {
	/**
	 * Null until set; toString prints it via the purchase's own text.
	 */
	private Purchase purchase = null;
	private String userId;
	private String userName = null;
	private String extradata = null;

	public Purchase getPurchase() {
		return purchase;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getExtradata() {
		return extradata;
	}

	public void setExtradata(String extradata) {
		this.extradata = extradata;
	}
	
	public String toString() {	
		StringBuffer contents = new StringBuffer();
	    contents.append(
	    	new StringBuilder(getClass().getName()).append(" contents: ").toString()
	    );
	    contents.append(
	    	(new StringBuilder("\npurchase: [")).append(purchase).append("]").toString()
	    );
	    contents.append(
		    (new StringBuilder("\nuserId: [")).append(userId).append("]").toString()
	    );
	    contents.append(
		    (new StringBuilder("\nuserName: [")).append(userName).append("]").toString()
	    );
	    
	    contents.append(
		    (new StringBuilder("\nextradata: [")).append(extradata).append("]").toString()
	    );
	    return contents.toString();
	}
	
	/**
	 * A null argument fails the instanceof test and returns false; otherwise the two multi-line
	 * renderings are compared as strings.
	 */
	public boolean equals(Object o)
	{
		if(!(o instanceof IabSharePrefData))
			return false;
		IabSharePrefData other = (IabSharePrefData) o;
		return toString().equals(other.toString());
	}

	/**
	 * Hashes the same text that equals compares, so equal objects get equal hashes.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}
}
