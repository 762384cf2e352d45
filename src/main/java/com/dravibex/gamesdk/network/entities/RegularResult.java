/*
 * Base response shape: a numeric status code and a message.
 */
package com.dravibex.gamesdk.network.entities;

public class RegularResult {
	public int status;
	public String message;
}
