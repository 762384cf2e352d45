/*
 * Serializable pair of integer balance and charge amounts, held by BuyItemConfigResult.gocoininfo.
 */
package com.dravibex.gamesdk.network.entities;

import java.io.Serializable;

public class BuyItemGoData implements Serializable {
	private static final long serialVersionUID = 1L;
	 public int gobalance;
	 public int gocharge;
}
