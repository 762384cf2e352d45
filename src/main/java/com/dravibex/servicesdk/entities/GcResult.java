package com.dravibex.servicesdk.entities;

/**
 * Outcome handed to the game center callbacks: mStatus 1 when done, -1 on error.
 */
public class GcResult {
	public int mStatus;
	public String mMessage;

	public GcResult(int status, String message) {
		mStatus = status;
		mMessage = message;
	}
}
