/*
 * Fetches the logged-in user's payment transactions from the SDK's socket endpoint and shows them
 * as rows in a scrollable table. When the activity is ready, doGetTransactionList builds a
 * GETTRANS command from the stored session and SDK config and sends it through
 * SocketConnectAsyncTask, with this fragment as the delegate. processFinish passes the reply to
 * doGetTransProcessFinish, which decrypts it, parses the JSON with Gson and fills the table. The
 * fetched list is kept in a field, so that on rotation the fragment can inflate the layout for the
 * new orientation and redraw without fetching again.
 */
package com.dravibex.gamesdk.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravibex.activities.BaseActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.GetTransactionData;
import com.dravibex.gamesdk.network.entities.GetTransactionResult;
import com.dravibex.gamesdk.network.entities.GetTransactionResult.GetTransactionDataResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionListFragment extends BaseFragment {

	private TableLayout tableLayoutUaPaymentTransactionList_details;
	private ScrollView scrollViewUaPaymentTransactionList_panel;
	private Button buttonUaPaymentTransactionList_back_profile;
	private ScrollView scrollView_parent;
	/**
	 * Holds the last non-empty list from the server. It stays null until a fetch returns at least
	 * one transaction, and onConfigurationChanged reads it to rebuild the rows.
	 */
	private List<GetTransactionDataResult> mListTransactionDataResult;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity serves as the context for dialogs, for newly created views and for the
		// back button, which casts it to BaseActivity.
		this.mContext = getActivity();
		super.setmFragmentName(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Helper.hideSoftKeyboard(mContext);

		// Inflates the layout for the new orientation into the existing root and swaps it in. The
		// old views, including the filled table, are discarded.
		ViewGroup v = (ViewGroup) getView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_payment_transactionlist_l, v, false);
		} else {
			mView = inflater.inflate(R.layout.com_payment_transactionlist, v, false);
		}
		// Removing the old children first keeps exactly one copy of the layout inside the root.
		v.removeAllViews();
		v.addView(mView);

		// Rebinds every view field and listener, because the fields still point at views of the
		// discarded layout.
		initView(mView);

		// Rows are redrawn from the cached list only, with no new request. If the fetch has not
		// returned yet, or the server sent an empty list, the new table stays empty.
		if (this.mListTransactionDataResult != null) {
			this.displayTransactionData(this.mListTransactionDataResult);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same orientation check as onConfigurationChanged decides between the landscape
		// layout (the _l variant) and the portrait one.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_payment_transactionlist_l, container, false);
		} else {
			mView = inflater.inflate(R.layout.com_payment_transactionlist, container, false);
		}
		initView(mView);
		return mView;
	}

	/**
	 * Must run after each inflation. It binds the table, the back button and the two nested scroll
	 * views of the layout that was just inflated.
	 */
	private final void initView(View mView) {

		tableLayoutUaPaymentTransactionList_details = (TableLayout) mView
				.findViewById(R.id.tableLayoutUaPaymentTransactionList_details);

		buttonUaPaymentTransactionList_back_profile = (Button) mView
				.findViewById(R.id.buttonUaPaymentTransactionList_back_profile);
		buttonUaPaymentTransactionList_back_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).buttonCloseClick("USER_CLOSE");
			}
		});

		scrollViewUaPaymentTransactionList_panel = (ScrollView) mView
				.findViewById(R.id.scrollViewUaPaymentTransactionList_panel);

		scrollView_parent = (ScrollView) mView.findViewById(R.id.scrollView_parent);
		// Touching the outer ScrollView lets it intercept touches again. The matching listener on
		// the inner panel turns interception off, so each scroll view scrolls only while it is
		// touched. Both listeners return false, so normal touch handling still runs.
		scrollView_parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Let the outer ScrollView intercept touch events again.
				scrollViewUaPaymentTransactionList_panel.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		scrollViewUaPaymentTransactionList_panel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stop the parent from intercepting touch events so the inner list can scroll.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		BaseCreateView(mView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch starts here, after onCreate has set mContext, which the request needs for the
		// screen info and the progress dialog.
		doGetTransactionList();
	}

	private void doGetTransactionList() {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		// Without a stored session, or when that session is not logged in, the fragment closes
		// with "ERROR" and sends no request.
		if (userSession != null && userSession.isLogin()) {
			String accessToken, clientDevice, clientOsVersion, cpId, appId, clientScreen, messageData;
			accessToken = DataAdapter.getAccessToken();
			appId = VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId();
			cpId = VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId();
			clientDevice = Helper.getClientDevice();
			clientOsVersion = Helper.getClientOsVersion();
			clientScreen = Helper.getClientScreen(this.mContext);

			GetTransactionData commandData = new GetTransactionData();
			commandData.setUserid(userSession.getUserId());
			commandData.setUsername(userSession.getUserName());
			commandData.setAccesstoken(accessToken);
			commandData.setAppid(appId);
			commandData.setCpid(cpId);
			commandData.setClientdevice(clientDevice);
			commandData.setClientos("1");
			commandData.setClientosversion(clientOsVersion);
			commandData.setClientscreen(clientScreen);

			String commandName = IAndroidSdkWorker.CommandName.GETTRANS.toString();
			Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);
			messageData = command.createMessageSend();

			SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance()
					.getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getEndPointPort(), messageData);
			socketConnect.setCommandName(commandName);
			socketConnect.setDialog(this.mContext);
			// Because this fragment is the delegate, the task's result comes back through
			// processFinish, along with the command name set above.
			socketConnect.setDelegate(this);
			// Runs asynchronously. This method returns at once and the table is filled later.
			socketConnect.execute();
		} else {
			fragmentClose("ERROR");
		}
	}

	@Override
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);

		SocketConnectResult result = (SocketConnectResult) output;
		// valueOf throws IllegalArgumentException for any name that is not a CommandName constant.
		IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
		ResultResponse response = new ResultResponse();
		// The response starts as a failure, code -1 with message "-1". Only a reply with a
		// non-negative status sets code 1, so every other path ends in fragmentClose.
		response.setCode(-1);
		response.setMessage(String.valueOf(-1));

		switch (eCommandName) {
			case GETTRANS:
				this.doGetTransProcessFinish(result, response);
				this.doGetTransactionResponse(response);
				// Example: on a timeout the code stays -1 and the message stays "-1", so the
				// fragment closes with "-1". When the server reports a negative status, it closes
				// with the server's message.
				if(response.getCode() < 0 ){
					this.fragmentClose(response.getMessage());
				}
				break;
			default:
				break;
		}
	}

	private final void doGetTransactionResponse(ResultResponse response) {

	}

	/**
	 * Appends rows and never clears the table. Each transaction adds two rows, a data row and a
	 * dotted separator, and both use the same params with a 3-pixel bottom margin.
	 */
	private final void displayTransactionData(List<GetTransactionDataResult> listTransactionDataResult) {
		TableRow tableRow;
		TextView textViewTime, textViewVendor, textViewAmount;
		TableLayout.LayoutParams layoutRow = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		layoutRow.setMargins(0, 0, 0, 3);

		if (listTransactionDataResult != null) {
			for (GetTransactionDataResult transaction : listTransactionDataResult) {

				tableRow = (TableRow) inflater.inflate(R.layout.com_ui_transaction_item, null);

				textViewTime = (TextView) tableRow.findViewById(R.id.textView_ui_Transaction_Item_Time);
				// If transactiontime does not match the "yyyy-MM-dd HH:mm:ss" pattern, the date
				// falls back to the current time. The parsed date is shown as dd/MM/yyyy.
				Date date = new Date();
				try {
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(transaction.transactiontime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				textViewTime.setText(Helper.dateTimeToString(date, "dd/MM/yyyy"));

				textViewVendor = (TextView) tableRow.findViewById(R.id.textView_ui_Transaction_Item_Vendor);
				textViewVendor.setText(transaction.vendor);

				textViewAmount = (TextView) tableRow.findViewById(R.id.textView_ui_Transaction_Item_Amount);
				// moneyamount must be an integer string within int range. Otherwise
				// NumberFormatException stops the loop, and the rows added so far remain.
				textViewAmount.setText(Helper.numberFormat(Integer.valueOf(transaction.moneyamount)));

				this.tableLayoutUaPaymentTransactionList_details.addView(tableRow, layoutRow);

				// Dotted separator row between transactions
				TableRow tableRowDash = new TableRow(mContext);
				tableRowDash.addView(new TextView(mContext));
				tableRowDash.setBackgroundResource(R.drawable.com_iap_product_dotted_line);
				tableLayoutUaPaymentTransactionList_details.addView(tableRowDash, layoutRow);
			}
		}
	}

	/**
	 * Turns the socket result into table rows and dialogs, and records the outcome in the response
	 * that processFinish passed in.
	 */
	private final void doGetTransProcessFinish(SocketConnectResult result, ResultResponse response) {
		try {

			if (result.Code == Enums.SocketConnectResult.SUCCESS) {

				// The payload is first decrypted with TripleDES, then parsed as JSON into
				// GetTransactionResult.
				String dataDescrypt = TripleDES.decrypt(
						(String) result.Data,
						"YOUR_TRIPLEDES_KEY");
				Gson gson = new Gson();
				GetTransactionResult dataResult = gson.fromJson(dataDescrypt, GetTransactionResult.class);

				// A non-negative status counts as success. The code is set to 1 before any rows
				// are built.
				if (dataResult.status >= 0) {
					response.setCode(1);
					response.setMessage(dataResult.message);

					TableRow tableRow;
					TextView textView;
					TableLayout.LayoutParams layoutRow = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					layoutRow.setMargins(0, 0, 0, 3);
					// If resultdata or its list is null, the code stays 1 and nothing is added, so
					// the table is left empty and the fragment stays open.
					if (dataResult.resultdata != null && dataResult.resultdata.transactionlist != null) {

						// An empty list shows a single row with the server message. That row is
						// not cached, so it is not redrawn after rotation.
						if (dataResult.resultdata.transactionlist != null && dataResult.resultdata.transactionlist.size() > 0) {
							this.mListTransactionDataResult = dataResult.resultdata.transactionlist;
							this.displayTransactionData(dataResult.resultdata.transactionlist);
						} else {
							tableRow = new TableRow(mContext);
							textView = new TextView(mContext);
							textView.setText(dataResult.message);
							tableRow.addView(textView);
							this.tableLayoutUaPaymentTransactionList_details.addView(tableRow, layoutRow);
						}
					}
				} else {
					// With a negative status, the server message is shown both as a table row and
					// as the response message, which processFinish then uses to close the
					// fragment.
					TableRow tableRow;
					TextView textView;
					TableLayout.LayoutParams layoutRow = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					layoutRow.setMargins(0, 0, 0, 3);
					tableRow = new TableRow(mContext);
					textView = new TextView(mContext);
					textView.setText(dataResult.message);
					tableRow.addView(textView);
					this.tableLayoutUaPaymentTransactionList_details.addView(tableRow, layoutRow);
					AndroidHelper.showDialog(mContext, getString(R.string.notice));
					response.setMessage(dataResult.message);
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
					|| result.Code == Enums.SocketConnectResult.TIME_OUT) {
				AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
			}
		} catch (Exception e) {
			LogSystem.insertError(e);
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}
}
