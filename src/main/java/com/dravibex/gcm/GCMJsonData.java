/*
 * Fields that Gson fills from a message's jsonData payload.
 */
package com.dravibex.gcm;

public class GCMJsonData {
	public String alert;
	public String sound;
	public String badge;
}
