/*
 * Runs an in-app billing store screen inside a fragment. It reads a product list and a billing key
 * from its arguments, sets up an IabHelper, queries the store for those SKUs and fills a table
 * with one buy row per SKU that has details. When a purchase finishes, it is wrapped into an
 * ANDROIDIAP command and sent by a socket task. The decrypted JSON reply decides whether the
 * purchase is consumed, reported to the calling activity, or kept in shared preferences for a
 * retry. After the product list loads, kept purchases are offered for resending and sent one at a
 * time, each reply starting the next send.
 */
package com.dravibex.gamesdk.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravibex.activities.BaseActivity;
import com.dravibex.billing.util.IabException;
import com.dravibex.billing.util.IabHelper;
import com.dravibex.billing.util.IabResult;
import com.dravibex.billing.util.Inventory;
import com.dravibex.billing.util.Purchase;
import com.dravibex.billing.util.SkuDetails;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IabProductList;
import com.dravibex.gamesdk.entities.IabSharePrefData;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.interfaces.IAsyncTaskProcessFinish;
import com.dravibex.gamesdk.network.entities.BuyItemIabData;
import com.dravibex.gamesdk.network.entities.BuyItemResult;
import com.dravibex.gamesdk.network.entities.BuyItemResultData;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.IabData;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.BuyItemResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.gamesdk.util.SDKProgressDialog;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.DownloadImageTask;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuyItemIabFragment extends BaseFragment {

	/**
	 * Extra data from the calling activity's intent. It is copied into every first-send command
	 * and into the record saved for a retry, so a resend carries the same value.
	 */
	private String intentExtraData;
	/**
	 * Replaced on every init run; disposed and set to null in onDestroy.
	 */
	private IabHelper iabHelper;
	/**
	 * Spinner shown only while the inventory query is running.
	 */
	private SDKProgressDialog iabProgressDialog;
	/**
	 * SKU of the latest buy tap. The response-7 path reads it to find a stored or owned purchase
	 * of the same product and to relaunch the buy.
	 */
	private String _currentBuySkulId;
	/**
	 * Item id from the arguments, passed to payment tracking on success.
	 */
	private String itemId;

	/**
	 * Purchase that the next consumeAsync call in the first-send and resume reply handlers acts
	 * on. It is set from a fresh purchase or a recovered one before that send starts.
	 */
	private Purchase _currentPurchasedInfo;

	// ui
	private TableLayout tableLayoutUaBuyItemIabProductList_details;
	private ScrollView scrollViewUaBuyItemIabProductList_panel;
	private ScrollView scrollView_parent;

	/**
	 * This user's pending entries still waiting for a resend. The chain always sends element 0 and
	 * the reply callback removes it, so the list shrinks by one per reply.
	 */
	private List<IabSharePrefData> listIabOfCurrentUser;
	/**
	 * Progress dialog that stays up across the whole resend chain; it is created when the user
	 * accepts the resend prompt.
	 */
	private SDKProgressDialog resendIabProgressDialog;

	/**
	 * Passed to launchPurchaseFlow; onActivityResult forwards only results that carry this code to
	 * the helper.
	 */
	public final static int REQUEST_CODE_BUY_ITEM_IAB = 1231;
	/**
	 * Argument key for the item id read in initIabConfig.
	 */
	public static String BUNDLE_ARGS_NAME_ITEM_ID = "BUNDLE_ARGS_NAME_ITEM_ID";

	/**
	 * The reply handlers treat this server status as retryable: the purchase is kept stored and
	 * unconsumed. Any other non-positive status leads to consuming it.
	 */
	private static int SERVER_CREATE_TRANSACTION_FAIL = -1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getIntent, finish and findViewById are later called on mContext, so it holds the hosting
		// activity. The spinner and the pending list are created once per fragment.
		mContext = getActivity();
		iabProgressDialog = new SDKProgressDialog(mContext);
		listIabOfCurrentUser = new ArrayList<IabSharePrefData>();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Helper.hideSoftKeyboard(mContext);

		// The fragment's existing root is reused as the container, and its children are replaced
		// by the layout for the new orientation. Every view field must therefore be looked up
		// again through initView, and the new table starts empty.
		ViewGroup v = (ViewGroup) getView();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_buy_item_iab_l, v, false);
		} else {
			mView = inflater.inflate(R.layout.com_buy_item_iab, v, false);
		}

		v.removeAllViews();
		v.addView(mView);

		initView(mView);

		// Re-running init rebuilds the helper and queries the inventory again to fill the new
		// table. It is skipped while mIsInitProcessing is true, so a setup already under way is
		// not replaced.
		if (!mIsInitProcessing) {
			initIabConfig();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// This local, not the mView field, becomes the fragment's root here. Only
		// onConfigurationChanged assigns the field.
		View mView = null;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_buy_item_iab_l, container, false);
		} else {
			mView = inflater.inflate(R.layout.com_buy_item_iab, container, false);
		}

		initView(mView);

		return mView;
	}

	private final void initView(View mView) {

		// Cleared so the rows come only from the next inventory query.
		tableLayoutUaBuyItemIabProductList_details = (TableLayout) mView.findViewById(R.id.tableLayoutUaBuyItemIabProductList_details);
		if (tableLayoutUaBuyItemIabProductList_details != null) {
			tableLayoutUaBuyItemIabProductList_details.removeAllViews();
		}

		scrollView_parent = (ScrollView) mContext.findViewById(R.id.scrollView_parent);
		if (scrollView_parent != null) {
			// Returning false lets the outer scroll view handle each touch as usual. The listener
			// only tells the inner panel's parent it may intercept again.
			scrollView_parent.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (scrollViewUaBuyItemIabProductList_panel != null) {
						scrollViewUaBuyItemIabProductList_panel.getParent().requestDisallowInterceptTouchEvent(false);
					}
					return false;
				}
			});
		}

		BaseCreateView(mView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The hosting activity must carry a serializable IntentExtraPayment under the "data"
		// extra, because extraData is read from it directly.
		IntentExtraPayment intentExtraPayment = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");
		intentExtraData = intentExtraPayment.extraData;

		// Billing setup starts only for a logged-in session; otherwise the fragment closes with a
		// reason code.
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession == null || !userSession.isLogin()) {
			fragmentClose("USER_NOT_AUTHENTICATION");
		} else {
			initIabConfig();
		}
	}

	/**
	 * Set true when startSetup is called and reset once the inventory query has been started. It
	 * stays true if setup fails or the product list is empty, and while true
	 * onConfigurationChanged does not restart init.
	 */
	private Boolean mIsInitProcessing = false;

	private final void initIabHelper(String iabBase64Key, final IabProductList[] listIabProduct) {
		// Disposing the old helper before creating a new one keeps a single billing connection
		// when init runs again after rotation.
		if (iabHelper != null) iabHelper.dispose();
		iabHelper = new IabHelper(mContext, iabBase64Key);

		mIsInitProcessing = true;
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					AndroidHelper.showDialog(mContext, getString(R.string.notice_iap_billing_startup_error), new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialog) {
							fragmentClose(getString(R.string.notice_iap_billing_startup_error));
						}
					});
				} else {
					// An empty product list only shows a notice. The screen stays open with an
					// empty table and no query is made.
					if (listIabProduct.length == 0) {
						AndroidHelper.showDialog(mContext, getString(R.string.notice_iap_billing_no_sku), new DialogInterface.OnDismissListener() {

							public void onDismiss(DialogInterface dialog) {
							}
						});
					} else {

						iabProgressDialog.show();

						final ArrayList<String> iabProductIdList = new ArrayList<String>();
						for (IabProductList iabProduct : listIabProduct) {
							iabProductIdList.add(iabProduct.getProductid());
						}

						// Passing true asks for SKU details as well as owned purchases; the rows
						// need the details for their title and price.
						iabHelper.queryInventoryAsync(true, iabProductIdList, new IabHelper.QueryInventoryFinishedListener() {

							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								iabProgressDialog.dismiss();

								// A failed query closes the fragment once its dialog is dismissed.
								if (result.isFailure()) {
									AndroidHelper.showDialog(mContext, getString(R.string.notice_iap_billing_startup_error), new DialogInterface.OnDismissListener() {
										public void onDismiss(DialogInterface dialog) {
											fragmentClose(getString(R.string.notice_iap_billing_no_sku));
										}
									});
								} else {

									tableLayoutUaBuyItemIabProductList_details.removeAllViewsInLayout();

									// Cells are wrapped and vertically centred. Each row fills the
									// table width, with a 3 pixel bottom margin.
									TableRow.LayoutParams layoutTableColumn = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
										TableRow.LayoutParams.WRAP_CONTENT);
									layoutTableColumn.gravity = Gravity.CENTER_VERTICAL;

									TableLayout.LayoutParams layoutRow = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
									layoutRow.setMargins(0, 0, 0, 3);


									int itemIndex = 0;

									// Rows follow the order of the server product list. Products
									// for which the store returned no details are skipped.
									for (final IabProductList iabProduct : listIabProduct) {

										// Incremented before the null check, so the index tracks
										// the position in listIabProduct. With three products,
										// separators follow items 1 and 2 only. If the last
										// product has no details, the row before it still gets a
										// separator.
										itemIndex++;

										SkuDetails sku = inventory.getSkuDetails(iabProduct.getProductid().trim());
										if (sku != null) {

											TableRow tableRow = null;

											if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
												tableRow = (TableRow) inflater.inflate(R.layout.com_ui_tablerow_iab_item_l, null);
											} else {
												tableRow = (TableRow) inflater.inflate(R.layout.com_ui_tablerow_iab_item, null);
											}

											final ImageView imageView = (ImageView) tableRow.findViewById(R.id.imageView_ui_tableRow_iabItem_image);
											// The image is downloaded only when the product has a
											// non-empty image URL.
											if (iabProduct.getImage() != null && !iabProduct.getImage().isEmpty()) {
												new DownloadImageTask(imageView).execute(iabProduct.getImage());
											}

											String productName = sku.getTitle();
											final TextView textView = (TextView) tableRow.findViewById(R.id.textView_ui_tableRow_iabItem_title);
											textView.setText(productName);

											String productPrice = sku.getPrice();
											final Button buttonSkuPrice = (Button) tableRow.findViewById(R.id.button_ui_tableRow_iabItem_buy);
											buttonSkuPrice.setText(productPrice);
											// Each listener captures its own product, so a tap
											// launches the flow for that row's SKU.
											buttonSkuPrice.setOnClickListener(new View.OnClickListener() {

												public void onClick(View v) {
													iabPurchase(iabProduct.getProductid());
												}
											});

											tableLayoutUaBuyItemIabProductList_details.addView(tableRow, layoutRow);

											// add dotted line
											if (itemIndex != listIabProduct.length) {
												TableRow _tableRow = new TableRow(mContext);
												_tableRow.addView(new TextView(mContext));
												_tableRow.setBackgroundResource(R.drawable.com_iap_product_dotted_line);
												tableLayoutUaBuyItemIabProductList_details.addView(_tableRow, layoutRow);
											}

										}

									}

									// Pending purchases are checked only after a successful query,
									// once the helper is set up and the table is filled.
									checkPendingPurchase();
								}
							}
						});

						// Reset right after the async query is started, before its result arrives.
						mIsInitProcessing = false;
					}
				}
			}
		});
	}

	private final void initIabConfig() {
		try {
			// Any exception here, such as missing arguments, is caught and closes the fragment
			// with the same reason as a missing data object.
			itemId = getArguments().getString(BUNDLE_ARGS_NAME_ITEM_ID);
			BuyItemIabData buyItemIabData = (BuyItemIabData) getArguments().getSerializable("BUNDLE_BUY_ITEM_IAB_DATA");
			if (buyItemIabData == null) {
				fragmentClose("ERROR_WHEN_INIT");
			} else {
				// The data object's extradata is given to the helper as its base64 billing key,
				// and products gives the SKUs to show.
				initIabHelper(buyItemIabData.extradata, buyItemIabData.products);
			}
		} catch (Exception ex) {
			fragmentClose("ERROR_WHEN_INIT");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_BUY_ITEM_IAB:
			// The helper matches the result to its running purchase flow and calls
			// onIabPurchaseFinished. super is not called, so results with other request codes are
			// dropped here.
			iabHelper.handleActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the helper's billing connection before the fragment goes away.
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		iabHelper = null;
	}

	private final void iabPurchase(String skuId) {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession == null || !userSession.isLogin()) {
			AndroidHelper.showDialog(mContext, getString(R.string.notice_require_login));
		} else {
			// Stored before the launch so the response-7 recovery knows which SKU was tapped.
			_currentBuySkulId = skuId;
			// The user id, as a string, is sent as the developer payload. The recovery path
			// compares stored and owned purchases' payloads with this value to decide whether they
			// belong to the current user.
			iabHelper.launchPurchaseFlow(mContext, skuId, REQUEST_CODE_BUY_ITEM_IAB, onIabPurchaseFinished, String.valueOf(userSession.getUserId()));
		}
	}

	private final void doIabProcess(Purchase purchase) {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession == null || !userSession.isLogin()) {
			((BaseActivity) mContext).onClose("ERROR");
			mContext.finish();
		} else {
			// This record travels with the socket task as its state. If the reply calls for a
			// retry, it is the record written to shared preferences.
			IabSharePrefData _iabSharePrefData = new IabSharePrefData();
			_iabSharePrefData.setUserId(userSession.getUserId());
			_iabSharePrefData.setUserName(userSession.getUserName());
			_iabSharePrefData.setPurchase(purchase);
			_iabSharePrefData.setExtradata(this.intentExtraData);

			// Command payload: session identity, access token, intent extra data, the purchase's
			// original JSON, and the app and cp ids from the SDK config.
			IabData commandData = new IabData();
			commandData.setUserid(userSession.getUserId());
			commandData.setUsername(userSession.getUserName());
			commandData.setAccesstoken(DataAdapter.getAccessToken());
			commandData.setExtradata(this.intentExtraData);
			commandData.setPurchaseinfo(purchase.getOriginalJson());
			commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
			commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

			String commandName = IAndroidSdkWorker.CommandName.ANDROIDIAP.toString();

			Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);

			String messageData = command.createMessageSend();

			SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
				VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
			socketConnect.setObjectState(_iabSharePrefData);
			socketConnect.setCommandName(commandName);
			socketConnect.setDialog(mContext);
			// The fragment itself receives the reply through processFinish, which runs
			// doIabProcessFinish and then doIabResponse.
			socketConnect.setDelegate(this);
			socketConnect.execute();
		}
	}

	private final void doIabResponse(ResultResponse response, BuyItemResultData resultData) {
		BuyItemResponseResult responseResult = new BuyItemResponseResult();
		responseResult.status = response.getCode();
		responseResult.message = response.getMessage();

		// Only code 1 has an effect. The default -1 set in processFinish, or any other code,
		// leaves the activity result and screen unchanged.
		switch (response.getCode()) {
		case 1:
			responseResult.buyitemresult = resultData;

			// Tracked with the money from the server result, the item id from the arguments, a
			// fixed currency code and a count of "1".
			AppsFlyerTracking.getInstance().doTrackingPayment(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId(),
				String.valueOf(resultData.money), itemId, "VND", "1");

			// The status, 1 here, becomes the activity result code, and the result object is
			// packed into the returned intent.
			mContext.setResult(responseResult.status, SDKResponseResult.getIntent(responseResult));

			AndroidHelper.showDialog(mContext, getString(R.string.notice), response.getMessage(), new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					// After the dialog closes, the activity finishes only when the app config was
					// fetched and its close-payment flag is the string "1". Otherwise the user
					// stays on the store.
					if (ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data != null
						&& ShareVariable.getAppConfigResult().data.getIsclosepayment().equals("1")) {
						mContext.finish();
					}
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);

		// Output is always cast to SocketConnectResult. commandName must match a CommandName
		// constant, or valueOf throws.
		SocketConnectResult result = (SocketConnectResult) output;

		IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);

		// Defaults that the reply handler may overwrite. The code stays -1 unless the server
		// reports a positive status, so doIabResponse acts only on success.
		ResultResponse response = new ResultResponse();
		response.setCode(-1);
		response.setMessage(String.valueOf(-1));

		BuyItemResult buyItemResult = new BuyItemResult();

		switch (eCommandName) {
		case ANDROIDIAP:
			doIabProcessFinish(result, response, buyItemResult);
			// resultdata is filled in only on the success path; for any other outcome
			// doIabResponse does not read it.
			doIabResponse(response, buyItemResult.resultdata);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the same command as doIabProcess, for a purchase recovered from storage or from the
	 * store inventory. Only the delegate differs: its handler also clears the matching stored
	 * entry.
	 */
	private final void resumeIabProcess(Purchase purchase) {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession == null || !userSession.isLogin()) {
			((BaseActivity) mContext).onClose("ERROR");
			mContext.finish();
		} else {
			IabSharePrefData _iabSharePrefData = new IabSharePrefData();
			_iabSharePrefData.setUserId(userSession.getUserId());
			_iabSharePrefData.setUserName(userSession.getUserName());
			_iabSharePrefData.setPurchase(purchase);
			_iabSharePrefData.setExtradata(this.intentExtraData);

			IabData commandData = new IabData();
			commandData.setUserid(userSession.getUserId());
			commandData.setUsername(userSession.getUserName());
			commandData.setAccesstoken(DataAdapter.getAccessToken());
			commandData.setExtradata(this.intentExtraData);
			commandData.setPurchaseinfo(purchase.getOriginalJson());
			commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
			commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

			String commandName = IAndroidSdkWorker.CommandName.ANDROIDIAP.toString();

			Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);

			String messageData = command.createMessageSend();

			SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
				VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
			socketConnect.setObjectState(_iabSharePrefData);
			socketConnect.setCommandName(commandName);
			socketConnect.setDialog(mContext);
			socketConnect.setDelegate(resumeIabProcessFinish);
			socketConnect.execute();
		}
	}
	
	private final void doResumeIabProcessFinish(SocketConnectResult result, ResultResponse response,
		BuyItemResult buyItemResult) {
		// This is the record set in resumeIabProcess. It is stored again on retryable failures and
		// serves as the match key for removal on final outcomes.
		IabSharePrefData _iabSharePrefData = (IabSharePrefData) result.ObjectState;

		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				// The reply is TripleDES-decrypted and parsed as BuyItemResult JSON. A decrypt or
				// parse error falls into the catch, which stores the purchase for a resend.
				final String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");

				Gson gson = new Gson();
				BuyItemResult _buyItemResult = gson.fromJson(dataDescrypt, BuyItemResult.class);

				// There are three server outcomes. A positive status consumes the purchase and
				// removes the stored copy. SERVER_CREATE_TRANSACTION_FAIL keeps it stored and
				// unconsumed. Any other status consumes it and removes the stored copy, so it is
				// not resent.
				if (_buyItemResult.status > 0) {

					// gui thong bao ve thong tin giao dich
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _buyItemResult.message);
					// Code 1 is what makes doIabResponse report success to the calling activity.
					response.setCode(1);
					response.setMessage(_buyItemResult.message);

					// neu thanh cong thi consume Iab item
					iabHelper.consumeAsync(_currentPurchasedInfo, null);

					buyItemResult.status = _buyItemResult.status;
					buyItemResult.message = _buyItemResult.message;

					BuyItemResultData resultData = new BuyItemResultData();
					resultData.transactionid = _buyItemResult.resultdata.transactionid;
					resultData.money = _buyItemResult.resultdata.money;
					resultData.userid = _buyItemResult.resultdata.userid;

					buyItemResult.resultdata = resultData;

					/*
					 * neu thanh cong thi xoa di _iabSharePrefData da ton dong
					 */
					AndroidHelper.showDialog(mContext, _buyItemResult.message);

					// An entry matches only when SKU, user id, order id and developer payload are
					// all equal, and only the first match is removed. Example: of two stored
					// entries for the same SKU and user, only the one with this order id goes.
					List<IabSharePrefData> listIabDataPurchase = DataAdapter.getIabSharePrefData(mContext);
					for (IabSharePrefData iabSharePrefData : listIabDataPurchase) {
						if (iabSharePrefData.getPurchase().getSku().equals(_iabSharePrefData.getPurchase().getSku())
							&& iabSharePrefData.getUserId().equals(_iabSharePrefData.getUserId())
							&& iabSharePrefData.getPurchase().getOrderId().equals(_iabSharePrefData.getPurchase().getOrderId())
							&& iabSharePrefData.getPurchase().getDeveloperPayload()
							.equals(_iabSharePrefData.getPurchase().getDeveloperPayload())) {
							DataAdapter.removeIabSharePrefData(mContext, iabSharePrefData);
							break;
						}
					}
				} else if (_buyItemResult.status == SERVER_CREATE_TRANSACTION_FAIL) {
					// The record is added back to storage; the purchase is not consumed.
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _buyItemResult.message);
					response.setMessage(_buyItemResult.message);
					DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
				} else {
					// Consumed even though the server did not credit it, so the store no longer
					// treats it as owned.
					iabHelper.consumeAsync(_currentPurchasedInfo, null);

					// gui thong bao ve thong tin giao dich
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _buyItemResult.message);
					response.setMessage(buyItemResult.message);

					List<IabSharePrefData> listIabDataPurchase = DataAdapter.getIabSharePrefData(mContext);
					for (IabSharePrefData iabSharePrefData : listIabDataPurchase) {
						if (iabSharePrefData.getPurchase().getSku().equals(_iabSharePrefData.getPurchase().getSku())
							&& iabSharePrefData.getUserId().equals(_iabSharePrefData.getUserId())
							&& iabSharePrefData.getPurchase().getOrderId().equals(_iabSharePrefData.getPurchase().getOrderId())
							&& iabSharePrefData.getPurchase().getDeveloperPayload()
							.equals(_iabSharePrefData.getPurchase().getDeveloperPayload())) {
							DataAdapter.removeIabSharePrefData(mContext, iabSharePrefData);
							break;
						}
					}
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
				// On offline or time-out, the purchase stays unconsumed and is stored for a
				// resend. Other socket codes only show a failure notice and store nothing.
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));
				DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
			}
		} catch (Exception ex) {
			LogSystem.insertError(ex);
			DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}
	
	/**
	 * Delegate for sends started by resumeIabProcess, assigned in the instance initializer below.
	 * It mirrors processFinish but routes through doResumeIabProcessFinish. Its single-argument
	 * callback is empty.
	 */
	private final IAsyncTaskProcessFinish resumeIabProcessFinish;
	{
		resumeIabProcessFinish = new IAsyncTaskProcessFinish() {
			public void processFinish(String commandName, Object output) {
				SocketConnectResult result = (SocketConnectResult) output;
				IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
				ResultResponse response = new ResultResponse();
				response.setCode(-1);
				response.setMessage(String.valueOf(-1));

				BuyItemResult buyItemResult = new BuyItemResult();

				switch (eCommandName) {
				case ANDROIDIAP:
					doResumeIabProcessFinish(result, response, buyItemResult);
					doIabResponse(response, buyItemResult.resultdata);
					break;
				default:
					break;
				}
			}
			
			public void processFinish(Object output) {
			}
		};
	}

	private final void doIabProcessFinish(SocketConnectResult result, ResultResponse response,
		BuyItemResult payCardResult) {

		// Handles the reply to a fresh purchase's first send. It has the same three server
		// outcomes as the resume handler, but stored entries are only ever added here, never
		// removed.
		IabSharePrefData _iabSharePrefData = (IabSharePrefData) result.ObjectState;

		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				final String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");

				Gson gson = new Gson();
				BuyItemResult _buyItemResult = gson.fromJson(dataDescrypt, BuyItemResult.class);

				// A positive status consumes the purchase and fills the result passed on to
				// doIabResponse.
				if (_buyItemResult.status > 0) {

					// gui thong bao ve thong tin giao dich
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _buyItemResult.message);
					response.setCode(1);
					response.setMessage(_buyItemResult.message);

					// neu thanh cong thi consume Iab item
					iabHelper.consumeAsync(_currentPurchasedInfo, null);

					payCardResult.status = _buyItemResult.status;
					payCardResult.message = _buyItemResult.message;

					BuyItemResultData resultData = new BuyItemResultData();
					resultData.transactionid = _buyItemResult.resultdata.transactionid;
					resultData.money = _buyItemResult.resultdata.money;
					resultData.userid = _buyItemResult.resultdata.userid;

					payCardResult.resultdata = resultData;

					AndroidHelper.showDialog(mContext, _buyItemResult.message);

				} else if (_buyItemResult.status == SERVER_CREATE_TRANSACTION_FAIL) {
					// The purchase is left unconsumed and saved to shared preferences for a later
					// resend.
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _buyItemResult.message);
					response.setMessage(_buyItemResult.message);
					DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
				} else {

					// Other non-positive statuses consume the purchase, so the store no longer
					// treats it as owned and it can be bought again.
					iabHelper.consumeAsync(_currentPurchasedInfo, null);

					// gui thong bao ve thong tin giao dich
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _buyItemResult.message);
					response.setMessage(payCardResult.message);
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
				// Same socket handling as the resume path: offline or time-out stores the
				// purchase, other codes only notify.
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));
				DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
			}
		} catch (Exception ex) {
			// Any exception, including a decrypt or parse error, is logged and the purchase is
			// stored for a resend.
			LogSystem.insertError(ex);
			DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}

	/**
	 * Receives the outcome of launchPurchaseFlow through handleActivityResult.
	 */
	private final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// Failure responses 3 to 6 only show a matching notice. Response 7 starts recovery of
			// an earlier purchase of the same SKU. Other failure codes show nothing.
			if (result.isFailure()) {
				if (result.getResponse() == 3) {
					AndroidHelper.showDialog(mContext, getString(R.string.notice_billing_response_result_billing_unavailable));
				} else if (result.getResponse() == 5) {
					AndroidHelper.showDialog(mContext, getString(R.string.notice_billing_response_result_developer_error));
				} else if (result.getResponse() == 6) {
					AndroidHelper.showDialog(mContext, getString(R.string.notice_billing_response_result_error));
				} else if (result.getResponse() == 4) {
					AndroidHelper.showDialog(mContext, getString(R.string.notice_billing_response_result_item_unavailable));
				} else if (result.getResponse() == 7) {

					// Recovery needs a logged-in user, because ownership is decided by comparing
					// the developer payload with the user id.
					UserSession userSession = DataAdapter.getUserDataFromPref();
					if (userSession == null || !userSession.isLogin()) {
						AndroidHelper.showDialog(mContext, getString(R.string.notice_require_login));
					} else {
						// consume item by item Id
						List<IabSharePrefData> listIabInSharePref = DataAdapter.getIabSharePrefData(mContext);
						// Stored pending entries are checked first. An entry with this SKU, this
						// user id and a payload equal to the user id is resent through
						// resumeIabProcess, and the store is not queried.
						for (IabSharePrefData iabSharePrefData : listIabInSharePref) {
							if (iabSharePrefData.getPurchase().getSku().equals(_currentBuySkulId)
								&& iabSharePrefData.getUserId().equals(userSession.getUserId())
								&& iabSharePrefData.getPurchase().getDeveloperPayload()
								.equals(String.valueOf(userSession.getUserId()))) {

								_currentPurchasedInfo = iabSharePrefData.getPurchase();
								resumeIabProcess(_currentPurchasedInfo);
								return;
							}
						}

						try {
							// queryInventory is the blocking form and runs inside this callback.
							// It asks only about the tapped SKU, with details included.
							Inventory inventory = iabHelper.queryInventory(true, Arrays.asList(_currentBuySkulId));
							Purchase purchase = inventory.getPurchase(_currentBuySkulId);
							// If the store reports no purchase of the SKU, nothing further
							// happens.
							if (purchase != null) {

								// An owned purchase with this user's payload is resent. One with
								// another payload is consumed first, and the buy flow relaunches
								// once consumption finishes, whatever its result.
								if (purchase.getDeveloperPayload().equals(String.valueOf(userSession.getUserId()))) {
									_currentPurchasedInfo = purchase;
									resumeIabProcess(_currentPurchasedInfo);
								} else {
									iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
										public void onConsumeFinished(Purchase purhcase, IabResult result) {
											iabPurchase(_currentBuySkulId);
										}
									});
								}
							}
						} catch (IabException ex) {
							AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
						}
					}
				}

			} else if (result.isSuccess()) {

				// Kept so the reply handler can consume it, then sent to the server.
				_currentPurchasedInfo = info;
				doIabProcess(_currentPurchasedInfo);
			}
		}
	};

	private final void checkPendingPurchase() {
		// Reads all pending entries from shared preferences; with none stored, no prompt appears.
		List<IabSharePrefData> listIabInSharePref = DataAdapter.getIabSharePrefData(mContext);
		if (listIabInSharePref == null || listIabInSharePref.size() == 0) {
			return;
		}

		UserSession userSession = DataAdapter.getUserDataFromPref();
		// Without a logged-in user the whole activity closes with an error, since entries are
		// matched by user id.
		if (userSession == null || !userSession.isLogin()) {
			((BaseActivity) mContext).onClose("ERROR");
			mContext.finish();
		} else {
			// Rebuilt each time so the resend chain sees only this user's entries. Entries of
			// other users stay in storage untouched.
			listIabOfCurrentUser = new ArrayList<IabSharePrefData>();
			// check pending purchase of current user
			for (IabSharePrefData iabSharePrefData : listIabInSharePref) {
				if (iabSharePrefData.getUserId().equals(userSession.getUserId())) {
					listIabOfCurrentUser.add(iabSharePrefData);
				}
			}

			if (listIabOfCurrentUser != null && listIabOfCurrentUser.size() != 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(R.string.notice));
				// The format gets the count; with two entries for this user, the argument is 2.
				builder.setMessage(String.format(mContext.getString(R.string.notice_iap_billing_pending_send_to_server),
					listIabOfCurrentUser.size()));
				// Cancel only closes the prompt. The entries stay stored and are offered again the
				// next time the inventory loads.
				builder.setNegativeButton(mContext.getString(R.string.widget_button_cancel), null);
				builder.setNeutralButton(mContext.getString(R.string.widget_button_ok), new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						resendIabProgressDialog = new SDKProgressDialog(mContext);
						resendIabProgressDialog.setTitle(mContext.getString(R.string.notice));
						resendIabProgressDialog.setMessage(mContext.getString(R.string.notice_loading));
						// The dialog cannot be dismissed by touching outside. The resend callback
						// dismisses it once the list is empty.
						resendIabProgressDialog.setCanceledOnTouchOutside(false);
						resendIabProgressDialog.show();

						resendPurchaseToServer();
					}
				});
				builder.create().show();
			}
		}
	}

	/**
	 * Delegate for resend replies. Its two-argument callback is empty; replies are handled in the
	 * single-argument one.
	 */
	private final IAsyncTaskProcessFinish resendPurchaseIAsyncTaskProcessFinish = new IAsyncTaskProcessFinish() {

		@Override
		public void processFinish(String commandName, Object output) {
		}

		@Override
		public void processFinish(Object output) {
			try {
				SocketConnectResult result = (SocketConnectResult) output;
				IabSharePrefData iabSharePrefData = (IabSharePrefData) result.ObjectState;

				// The sent entry leaves the in-memory list first, whatever the outcome, so the
				// next resendPurchaseToServer call picks the following one.
				listIabOfCurrentUser.remove(iabSharePrefData);

				if (result.Code == Enums.SocketConnectResult.SUCCESS) {
					final String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");

					Gson gson = new Gson();
					BuyItemResult _buyItemResult = gson.fromJson(dataDescrypt, BuyItemResult.class);

					// On a positive status, the entry is removed from storage, the purchase is
					// consumed, and the next send starts.
					if (_buyItemResult.status > 0) {
						DataAdapter.removeIabSharePrefData(mContext, iabSharePrefData);
						AndroidHelper.showVtcToast(mContext, getString(R.string.notice_iap_billing_purchase_processed));
						iabHelper.consumeAsync(iabSharePrefData.getPurchase(), null);
						resendPurchaseToServer();
					} else if (_buyItemResult.status == SERVER_CREATE_TRANSACTION_FAIL) {
						// The entry stays stored and unconsumed. Since it is already off the
						// in-memory list, it is not retried in this run.
						AndroidHelper.showVtcToast(mContext, _buyItemResult.message);
						resendPurchaseToServer();
					} else {
						// Other statuses drop the entry from storage and consume the purchase.
						DataAdapter.removeIabSharePrefData(mContext, iabSharePrefData);
						iabHelper.consumeAsync(iabSharePrefData.getPurchase(), null);
						AndroidHelper.showVtcToast(mContext, _buyItemResult.message);
						resendPurchaseToServer();
					}
				} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
					// No next send starts here, so the chain stops; the remaining entries stay
					// stored and in the list. Other socket codes also end the chain, without a
					// notice.
					AndroidHelper.showVtcToast(mContext, getString(R.string.notice_connect_to_server_fail));
				}
			} catch (Exception ex) {
				LogSystem.insertError(ex);
			} finally {
				// The dialog closes only when every entry has been taken off the list; with three
				// entries, it closes after the third reply.
				if (listIabOfCurrentUser.size() == 0) {
					resendIabProgressDialog.dismiss();
				}
			}
		}
	};

	private final void resendPurchaseToServer() {
		try {
			// An empty list ends the chain. Each call sends one entry and its reply calls back
			// here, so sends run strictly one after another.
			if (listIabOfCurrentUser == null || listIabOfCurrentUser.size() == 0) {
				return;
			} else {
				// Element 0 is read but not removed; removal happens in the reply callback.
				IabSharePrefData iabSharePrefData = listIabOfCurrentUser.get(0);
				UserSession userSession = DataAdapter.getUserDataFromPref();
				if (userSession == null || !userSession.isLogin()) {
					((BaseActivity) mContext).onClose("ERROR");
					mContext.finish();
				} else {
					// An entry of another user is not sent and the chain stops. Since the list was
					// filtered by user id, this happens only if the session changed in between.
					if (userSession.getUserId().equals(iabSharePrefData.getUserId())) {
						// The extra data saved with the entry is sent rather than this fragment's,
						// so a resend carries the data of the original purchase.
						String _extraData = iabSharePrefData.getExtradata();
						Purchase purchase = iabSharePrefData.getPurchase();

						IabData data = new IabData();
						data.setUserid(userSession.getUserId());
						data.setUsername(userSession.getUserName());
						data.setAccesstoken(DataAdapter.getAccessToken());
						data.setExtradata(_extraData);
						data.setPurchaseinfo(purchase.getOriginalJson());
						data.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
						data.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

						String commandName = IAndroidSdkWorker.CommandName.ANDROIDIAP.toString();
						Command command = new Command();
						command.setCmd(commandName);
						command.setData(data);

						String messageData = command.createMessageSend();

						SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance()
							.getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
							messageData);
						socketConnect.setObjectState(iabSharePrefData);
						// Unlike the first send, no command name or dialog is set on the task.
						socketConnect.setDelegate(resendPurchaseIAsyncTaskProcessFinish);
						socketConnect.execute();
					}
				}
			}
		} catch (Exception ex) {
			// An exception is logged and the chain stops with the remaining entries still in the
			// list.
			LogSystem.insertError(ex);
		}
	}
}
