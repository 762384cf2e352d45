/*
 * Serializable holder of two public strings, cpId and appId.
 */
package com.dravibex.natives;

import java.io.Serializable;

public class NativeLoginBundle implements Serializable {
	private static final long serialVersionUID = -4775525857338527157L;
	public String cpId;
	public String appId;
}
