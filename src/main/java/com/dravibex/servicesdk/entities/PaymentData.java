/*
 * Plain payment record: user id, amount and transaction id.
 */
package com.dravibex.servicesdk.entities;

/**
 * 
 * 
 *         Payment Data object
 */
public class PaymentData {
    public String userid;

    public long money;

    public String transactionid;

}
