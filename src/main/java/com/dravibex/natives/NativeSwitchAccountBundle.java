/*
 * Serializable holder of two public strings, cpId and appId, with fixed serialVersionUID.
 */
package com.dravibex.natives;

import java.io.Serializable;

public class NativeSwitchAccountBundle implements Serializable {
	private static final long serialVersionUID = 5378944571363890280L;
	public String cpId;
	public String appId;
}
