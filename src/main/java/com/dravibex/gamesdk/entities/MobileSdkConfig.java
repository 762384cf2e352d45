/*
 * Serializable settings: app id, endpoint host and port, and cpId, each with a getter and setter.
 */
package com.dravibex.gamesdk.entities;

import java.io.Serializable;

public class MobileSdkConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String endPointIp;

	/**
	 * Stays 0 until setEndPointPort is called.
	 */
	private int endPointPort;
	
	/**
	 * Public as well as reachable through getCpId and setCpId; both paths read and write this same
	 * field.
	 */
	public String cpId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getEndPointIp() {
		return endPointIp;
	}
	
	public void setEndPointIp(String ip) {
		this.endPointIp = ip;
	}
	
	public int getEndPointPort() {
		return endPointPort;
	}

	@Override
	public String toString() {
		return "MobileSdkConfig [appId=" + appId + ", endPointIp="
				+ endPointIp + ", endPointPort=" + endPointPort
				+ ", cpId=" + cpId + "]";
	}

	public void setEndPointPort(int port) {
		this.endPointPort = port;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
