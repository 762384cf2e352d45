package com.dravibex.billing.util;

/**
 * Thrown by the synchronous billing calls when the service answers with an error.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;

	private final IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}

	public IabResult getResult() {
		return mResult;
	}
}
