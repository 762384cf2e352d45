/*
 * Adds a data object of tracking ids to status and message.
 */
package com.dravibex.gamesdk.network.entities;

public class TrackingInfoResult extends RegularResult {
	public TrackingInfoResultData data;
}
