package com.dravibex.gamesdk.result;

/**
 * Outcome handed to the SDK callbacks. mStatus is 1 when done, -1 on error and -2 when the user
 * closed the screen; only 1 counts as success.
 */
public class SdkResult {
	public int mStatus;
	public String mMessage;

	public SdkResult(int status, String message) {
		mStatus = status;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mStatus == 1;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
