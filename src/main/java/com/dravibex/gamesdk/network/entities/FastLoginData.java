/*
 * Device-based login request that carries a device id and an IMEI along with the inherited fields.
 */
package com.dravibex.gamesdk.network.entities;

public class FastLoginData extends BaseCommandData {

	private String deviceid;
	private String imei;

	public FastLoginData() {
	}

	public FastLoginData(String deviceid, String imei, String appid) {
		super();
		this.deviceid = deviceid;
		this.imei = imei;
		// This runs after super() has set appid from the SDK config, so the passed appid replaces
		// that value, even when it is null.
		setAppid(appid);
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getImei() {
		return imei;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public String toString() {
		// Only the two fields of this class are printed; the inherited fields are left out.
		return "FastLoginData [deviceid=" + deviceid + ", imei=" + imei + "]";
	}

}
