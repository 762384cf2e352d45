/*
 * Result of a top-up request, carrying the shared status and message plus the top-up payload
 * returned.
 */
package com.dravibex.gamesdk.result;

import com.dravibex.gamesdk.network.entities.TopupGoResultData;

import java.io.Serializable;

public class TopupGoResponseResult extends RegularResponseResult implements Serializable{
	private static final long serialVersionUID = 1L;




	public TopupGoResultData result;
    
}
