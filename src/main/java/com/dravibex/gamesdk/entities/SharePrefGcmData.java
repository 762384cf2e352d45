package com.dravibex.gamesdk.entities;

public class SharePrefGcmData {
	private String userId;
	
	/**
	 * Zero until set; its accessors are spelled getAppversion and setAppversion.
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
	    	new StringBuilder(getClass().getName()).append(" contents: ").toString()
	    );
	    // Adds the identity hash from Object.toString, so equal field values never give identical
	    // text across instances.
	    contents.append(
	    	super.toString()
	    );
	    contents.append(
		    (new StringBuilder("\nuserId: [")).append(userId).append("]").toString()
	    );
	    contents.append(
		    (new StringBuilder("\nappVersion: [")).append(appVersion).append("]").toString()
	    );
	    contents.append(
	    	(new StringBuilder("\ngcmRegId: [")).append(gcmRegId).append("]").toString()
	    );
	    return contents.toString();
	}
}
