/*
 * Three public string ids, each null until assigned.
 */
package com.dravibex.gamesdk.network.entities;

public class TrackingInfoResultData {
	public String googleconversiontrackingid;
	public String googleanalyticid;
	public String facebookappid;
}
