/*
 * Serializable holder of a public int code and a message string.
 */
package com.dravibex.natives;

import java.io.Serializable;

public class NativeRegularResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
}
