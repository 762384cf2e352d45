/*
 * Serializable holder of a login outcome, with a getter and setter per field and a readable
 * toString dump.
 */
package com.dravibex.natives;

import java.io.Serializable;

public class NativeLoginResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 until setCode is called; the string fields below likewise stay null until their
	 * setters run.
	 */
	private int code = -1;	
	private String message = null;	
	private String userId = null;
	private String userName = null;	
	private String requestToken = null;
	private String validatedata = null;

	public NativeLoginResult() {
		super();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int m_code) {
		this.code = m_code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String m_message) {
		this.message = m_message;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String m_userId) {
		this.userId = m_userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setRequestToken(String m_requestToken) {
		this.requestToken = m_requestToken;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public void setUserName(String m_userName) {
		this.userName = m_userName;
	}

	public String getValidatedata() {
		return validatedata;
	}

	public void setValidatedata(String m_validatedata) {
		this.validatedata = m_validatedata;
	}

	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(this.getClass().getName() + " contents: ");
		// Object.toString adds the class name a second time, plus '@' and the hex hash code.
		contents.append(super.toString());
		contents.append("\nstatus: [");
		contents.append(code);
		contents.append("]");
		contents.append("\nmessage: [");
		// A null field appends as the text null, e.g. "message: [null]".
		contents.append(message);
		contents.append("]");
		contents.append("\nuserId: [");
		contents.append(userId);
		contents.append("]");
		contents.append("\nuserName: [");
		contents.append(userName);
		contents.append("]");
		contents.append("\nrequestToken: [");
		contents.append(requestToken);
		contents.append("]");
		// The dump covers code, message, userId, userName and requestToken.
		return contents.toString();
	}
}
