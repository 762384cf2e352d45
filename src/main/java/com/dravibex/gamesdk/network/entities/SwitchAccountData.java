/*
 * Holds public appid, accesstoken and cpid fields with no methods or checks.
 */
package com.dravibex.gamesdk.network.entities;

public class SwitchAccountData {
	public String appid;
	public String accesstoken;
	public String cpid;
}
