/*
 * Result of a login request, carrying the shared status and message plus the user session
 * obtained.
 */
package com.dravibex.gamesdk.result;

import com.dravibex.gamesdk.entities.UserSession;

import java.io.Serializable;

public class LoginResponseResult extends RegularResponseResult implements Serializable{
	private static final long serialVersionUID = 1L;




	public UserSession userSession;
    
}
