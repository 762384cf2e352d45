/*
 * Public-field login payload of a user name, a user id and a request token.
 */
package com.dravibex.gamesdk.network.entities;

public class LoginDataResult {

	public String	username;
	public String	userid;
	public String	requesttoken;

}
