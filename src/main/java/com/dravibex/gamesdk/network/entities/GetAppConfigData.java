package com.dravibex.gamesdk.network.entities;

/**
 * Request of GETAPPCONFIG: appid, cpid, ostype and version, all strings. Not a BaseCommandData,
 * whose version is the app's version code (an int) while this one carries the OS version.
 */
public class GetAppConfigData {

	private String appid;
	private String cpid;
	private String ostype;
	private String version;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
