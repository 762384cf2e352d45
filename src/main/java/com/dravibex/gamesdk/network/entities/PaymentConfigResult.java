/*
 * Adds to RegularResult's status and message a configdata string, a cards list and a long
 * gobalance, each null or 0 until assigned.
 */
package com.dravibex.gamesdk.network.entities;

import java.util.ArrayList;

public class PaymentConfigResult extends RegularResult {
	public static final int RESULT_DATA_CARD = 1;
	public static final int RESULT_DATA_GO = 2;
	public static final int RESULT_DATA_IAB = 3;

	public String configdata;
	public ArrayList<CardList> cards;
	public long gobalance;

}
