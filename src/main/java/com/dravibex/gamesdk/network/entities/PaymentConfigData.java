package com.dravibex.gamesdk.network.entities;

/**
 * Every field starts null (ostype through Java's default), so any value never set reaches readers
 * and toString as null.
 */
public class PaymentConfigData {
	private String appid = null;
	private String cpid = null;
	private String version = null;
	private String ostype;
	private String accesstoken = null;

	/**
	 * get appid.
	 * 
	 * @return the appid
	 */
	public String getAppid() {
		return this.appid;
	}

	/**
	 * This is the only setter for accesstoken, so callers must use this exact spelling.
	 */
	public void setAcessstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	/**
	 * get accesstoken.
	 * 
	 * @return the accesstoken
	 */
	public String getAccesstoken() {
		return this.accesstoken;
	}

	/**
	 * set appid.
	 * 
	 * @param appid
	 *            the appid to set
	 */
	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * get cpid.
	 * 
	 * @return the cpid
	 */
	public String getCpid() {
		return this.cpid;
	}

	/**
	 * set cpid.
	 * 
	 * @param cpid
	 *            the cpid to set
	 */
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	/**
	 * get version.
	 * 
	 * @return the version
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * set version.
	 * 
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getOstype() {
		return this.ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	/**
	 * Each field prints as a label and a bracketed value, with null shown as [null], e.g.
	 * "\nappid: [null]". accesstoken is not listed.
	 */
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		// Adds Object's class@hash text after the class name.
		contents.append(super.toString());
		contents.append("\nappid: ");
		contents.append("[");
		contents.append(this.appid);
		contents.append("]");
		contents.append("\ncpid: ");
		contents.append("[");
		contents.append(this.cpid);
		contents.append("]");
		contents.append("\nversion: ");
		contents.append("[");
		contents.append(this.version);
		contents.append("]");
		contents.append("\nostype: ");
		contents.append("[");
		contents.append(this.ostype);
		contents.append("]");

		return contents.toString();

	}
}
