/*
 * Result of a payment request, carrying the shared status and message plus the payment payload
 * returned.
 */
package com.dravibex.gamesdk.result;

import com.dravibex.gamesdk.network.entities.PaymentResultData;

import java.io.Serializable;

public class PaymentResponseResult extends RegularResponseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public PaymentResultData paymentresult;

}
