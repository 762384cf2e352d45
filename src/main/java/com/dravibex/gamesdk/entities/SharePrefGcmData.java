/*
 * Holds a user id, an app version and a GCM registration id; the registration id stays null until
 * set.
 */
package com.dravibex.gamesdk.entities;

public class SharePrefGcmData {
	private String userId;
	
	/**
	 * Defaults to 0; read and written through getAppversion and setAppversion.
	 */
	private int appVersion;
	
	private String gcmRegId = null;
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getAppversion() {
		return appVersion;
	}

	public void setAppversion(int appversion) {
		this.appVersion = appversion;
	}


	public String getGcmRegId() {
		return gcmRegId;
	}

	public void setGcmRegId(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}
	
	public String toString() {	
		StringBuffer contents = new StringBuffer();
	    contents.append(
	    	getClass().getName() + " contents: "
	    );
	    // Object's default text adds the identity hash, so this output differs between instances
	    // even when their fields are equal.
	    contents.append(
	    	super.toString()
	    );
	    contents.append(
		    "\nuserId: [" + userId + "]"
	    );
	    contents.append(
		    "\nappVersion: [" + appVersion + "]"
	    );
	    contents.append(
	    	"\ngcmRegId: [" + gcmRegId + "]"
	    );
	    return contents.toString();
	}
}
