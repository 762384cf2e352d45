/*
 * App configuration response: the fields from RegularResult plus a GetAppConfigResultData payload.
 */
package com.dravibex.gamesdk.network.entities;

public class GetAppConfigResult extends RegularResult {
	public GetAppConfigResultData data;
	
}
