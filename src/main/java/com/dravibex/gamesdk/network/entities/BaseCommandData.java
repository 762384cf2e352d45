/*
 * Common request fields carried by every command payload: the OS and client type codes, the device
 * and OS version strings, the app version, screen, location, and the app and CP ids. Field
 * initializers set the constant and Helper-derived values first, then the constructor reads the
 * rest from the VTCMobileSdk singleton's activity and config. Subclasses add their own fields on
 * top of these, and every subclass constructor runs this one, including the empty ones.
 */
package com.dravibex.gamesdk.network.entities;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Helper;

public class BaseCommandData {
	/**
	 * Fixed string codes sent as they are. Both ostype and clientos start as "1" and can be
	 * changed only through their setters.
	 */
	private String ostype = "1";
	private String appid;
	private String cpid;
	private String clientdevice = Helper.getClientDevice();
	private String clientos = "1";
	private String clientosversion = Helper.getClientOsVersion();
	private int version;
	private String clientscreen;
	/**
	 * The constructor does not set this, so it stays null unless setClientip is called.
	 */
	private String clientip;

	private String latitude;

	private String longitude;

	public BaseCommandData() {
		// With no current activity, version stays 0 and clientscreen, latitude, longitude, appid
		// and cpid stay null. The fields set by initializers are not affected.
		if (VTCMobileSdk.getInstance().getActivity() != null) {
			this.version = AndroidHelper.getVersionCode(VTCMobileSdk
					.getInstance().getActivity());
			this.clientscreen = Helper.getClientScreen(VTCMobileSdk
					.getInstance().getActivity());
			this.longitude = AndroidHelper.getLastLongitude(VTCMobileSdk
					.getInstance().getActivity());
			this.latitude = AndroidHelper.getLastLatitude(VTCMobileSdk
					.getInstance().getActivity());
			// A subclass constructor that calls setAppid or setCpid after super() overwrites these
			// config values.
			this.appid = VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getAppId();
			this.cpid = VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getCpId();
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getClientdevice() {
		return clientdevice;
	}

	public String getClientip() {
		return clientip;
	}

	public String getClientos() {
		return clientos;
	}

	public String getClientosversion() {
		return clientosversion;
	}

	public String getClientscreen() {
		return clientscreen;
	}

	public String getCpid() {
		return cpid;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOstype() {
		return ostype;
	}

	public int getVersion() {
		return version;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setClientdevice(String clientdevice) {
		this.clientdevice = clientdevice;
	}

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	public void setClientos(String clientos) {
		this.clientos = clientos;
	}

	public void setClientosversion(String clientosversion) {
		this.clientosversion = clientosversion;
	}

	public void setClientscreen(String clientscreen) {
		this.clientscreen = clientscreen;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// The version field is not part of this text.
		return "BaseCommandData [ostype=" + ostype + ", appid=" + appid
				+ ", cpid=" + cpid + ", clientdevice=" + clientdevice
				+ ", clientos=" + clientos + ", clientosversion="
				+ clientosversion + ", clientscreen=" + clientscreen
				+ ", clientip=" + clientip + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}

}
