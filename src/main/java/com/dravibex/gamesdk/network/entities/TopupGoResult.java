/*
 * Adds SUCCESS and ERROR status codes and a resultdata payload to RegularResult.
 */
package com.dravibex.gamesdk.network.entities;

public class TopupGoResult extends RegularResult {
	public static final int SUCCESS = 1;
	public static final int ERROR = -1;

	public TopupGoResultData resultdata;
}
