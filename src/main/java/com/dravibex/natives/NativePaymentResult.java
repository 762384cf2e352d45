/*
 * Serializable holder of public fields: int code, message, userid, long money, transactionid.
 */
package com.dravibex.natives;

import java.io.Serializable;

public class NativePaymentResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;	
	public String message;	
	public String userid;
	public long money;
	public String transactionid;
}
