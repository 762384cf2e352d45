package com.dravibex.gamesdk.entities;

import java.io.Serializable;

/**
 * @brief model containning data in WebviewActivity
 *
 */
public class IntentExtraPayment implements Serializable {
	/**
	 * Changing this id stops instances written with the old id from being read back.
	 */
	private static final long serialVersionUID = 1L;

	public String userId;

	public String userName;

	public String extraData;

}
