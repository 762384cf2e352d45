/*
 * Public fields describing a socket connect outcome: code, message, data and state object.
 */
package com.dravibex.gamesdk.entities;

import com.dravibex.library.Enums;

public class SocketConnectResult {
	public Enums.SocketConnectResult Code;
	
	public String Message;
	
	public Object Data;
	
	public Object ObjectState;
}
