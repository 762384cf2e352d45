/*
 * Envelope for one request: a command name and a payload object, serialized together to JSON with
 * Gson and then TripleDES-encrypted into the returned message string.
 */
package com.dravibex.gamesdk.network.entities;

import com.google.gson.Gson;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.TripleDES;

import java.net.Inet4Address;

public class Command {
	public String CMD;
	public Object Data;
	public Inet4Address ClientIP;

	public void setCmd(String _cmd) {
		CMD = _cmd;
	}

	public void setData(Object _data) {
		Data = _data;
	}

	public String createMessageSend() {
		String vRet = "";
		try {
			Gson gson = new Gson();
			vRet = gson.toJson(this);
			// Only the command name is logged; the payload carries passwords and tokens
			SDKDebug.e("Message send: " + CMD);
			vRet = TripleDES.encrypt(vRet, "YOUR_TRIPLEDES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vRet;
	}
}
