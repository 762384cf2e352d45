/*
 * Public-field reply holding a status, a message and a list of transaction entries, each with a
 * vendor, an amount, a time as text and its own status.
 */
package com.dravibex.gamesdk.network.entities;

import java.util.List;

public class GetTransactionResult {

	public int							status;
	public String						message;

	public GetTransactionDataListResult	resultdata;

	public class GetTransactionDataListResult {

		public List<GetTransactionDataResult>	transactionlist;
	}

	public class GetTransactionDataResult {

		public String	vendor;
		public int		moneyamount;
		public String	transactiontime;
		public int		status;
	}
}
