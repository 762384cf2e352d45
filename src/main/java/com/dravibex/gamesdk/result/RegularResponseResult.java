/*
 * Base result for the response classes here: an integer status code and a message, with constants
 * for the status codes.
 */
package com.dravibex.gamesdk.result;

import java.io.Serializable;

public class RegularResponseResult implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	
	public static final int SUCCESS = 1;
    public static final int ERROR = -1;
    public static final int CLOSE = -2;
    public static final String USER_PRESS_BACK = "USER_PRESS_BACK";
    
    public int    status;   
    public String message;
    
}
