/*
 * Serializable holder of public strings: cpId, appId, user id and name, extraData and an access
 * token.
 */
package com.dravibex.natives;

import java.io.Serializable;

public class NativePaymentBundle implements Serializable{
	private static final long serialVersionUID = 1L;
	public String cpId;
	public String appId;
	public String userId;					//User Id
	public String userName;				//User Name
	public String extraData;
	public String accessToken;
}
