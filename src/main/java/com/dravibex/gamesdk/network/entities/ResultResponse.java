package com.dravibex.gamesdk.network.entities;

/**
 * Code and message a request handler fills in before it reports back.
 */
public class ResultResponse {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
