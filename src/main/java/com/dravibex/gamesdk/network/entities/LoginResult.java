/*
 * Public-field login reply: a status, a message and a LoginDataResult payload.
 */
package com.dravibex.gamesdk.network.entities;

public class LoginResult {

	public int				status;
	public String			message;
	public LoginDataResult	resultdata;

}
