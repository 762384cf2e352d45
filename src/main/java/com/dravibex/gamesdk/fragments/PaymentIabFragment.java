/*
 * Shows the in-app billing products the server offers and sends each finished store purchase to
 * the SDK socket server, keeping purchases the server could not take in shared preferences so they
 * can be resent. Startup runs as a chain: onActivityCreated checks the session, initIabConfig asks
 * the server for the product list, processFinish routes that reply to getIapProductProcessFinish,
 * and initIabHelper sets up billing, queries the store, fills the table and then calls
 * checkPendingPurchase. A buy button calls launchPurchaseFlow, and the purchase listener either
 * sends a new purchase through doIabProcess or resumes an already-owned one through
 * resumeIabProcess. The server's status decides whether the item is consumed, cached for resend,
 * or dropped from the cache. Cached purchases of the current user are resent one at a time, and
 * each reply triggers the next send.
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
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.GetIapProductData;
import com.dravibex.gamesdk.network.entities.GetIapProductResult;
import com.dravibex.gamesdk.network.entities.IabData;
import com.dravibex.gamesdk.network.entities.PaymentResult;
import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.PaymentResponseResult;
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
import java.util.Iterator;
import java.util.List;

public class PaymentIabFragment extends BaseFragment {
	/**
	 * Server status for a purchase the server could not record yet. A reply with this status keeps
	 * the purchase cached for a later resend, while any other non-positive status consumes the
	 * item.
	 */
	private static int SERVER_CREATE_TRANSACTION_FAIL = -1000;

	/**
	 * Taken from the launching intent in onActivityCreated. It is sent with every new or resumed
	 * purchase and stored with each purchase record that may be cached.
	 */
	private String intentExtraData;
	/**
	 * Purchase that consumeAsync acts on after a handled server reply. The purchase listener sets
	 * it before calling doIabProcess or resumeIabProcess, so it always refers to the last purchase
	 * sent from this screen.
	 */
	private Purchase _currentPurchasedInfo;
	/**
	 * SKU of the last buy button pressed. The already-owned branch of the purchase listener uses
	 * it to search the cache and the inventory, and to relaunch the purchase.
	 */
	private String _currentBuySkulId;

	/**
	 * True while a new IabHelper is being set up. onConfigurationChanged refetches the product
	 * config only while this is false.
	 */
	private Boolean mIsInitProcessing = false;
	private IabHelper iabHelper;
	/**
	 * Queue of cached purchases of the logged-in user that still wait for a resend.
	 * resendPurchaseToServer always sends the head, and each reply removes its own record, so the
	 * queue drains one record at a time.
	 */
	private List<IabSharePrefData> listIabOfCurrentUser;

	private TableLayout tableLayoutUaPaymentIabProductList_details;

	private ScrollView scrollViewUaPaymentIabProductList_panel,
			scrollView_parent;
	/**
	 * Shown while the store inventory query runs.
	 */
	private SDKProgressDialog iabProgressDialog;
	/**
	 * Created only when the user accepts the pending-purchase prompt. It is dismissed once the
	 * resend queue is empty.
	 */
	private SDKProgressDialog resendIabProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host activity. Later code calls its getIntent, setResult and finish, and casts it to
		// BaseActivity.
		mContext = getActivity();
		iabProgressDialog = new SDKProgressDialog(mContext);
		// Starts empty so the resend callback can remove from it even before checkPendingPurchase
		// fills it.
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

		// The whole content is replaced with the layout for the new orientation, so the old
		// product rows are discarded and initView rebinds the table field to the new layout.
		ViewGroup v = (ViewGroup) getView();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_payment_iab_l, v, false);
		} else {
			mView = inflater.inflate(R.layout.com_payment_iab, v, false);
		}
		v.removeAllViews();
		v.addView(mView);
		initView(mView);

		// The rebuilt table is empty, so the product list is fetched and built again unless a
		// helper setup is still running.
		if (!this.mIsInitProcessing) {
			initIabConfig();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Landscape and portrait use separate layouts, and initView looks up the same view ids in
		// either one.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_payment_iab_l, container,
					false);
		} else {
			mView = inflater.inflate(R.layout.com_payment_iab, container, false);
		}

		initView(mView);
		return mView;
	}

	/**
	 * Binds the product table and clears it, then hooks the activity's outer scroll view. Every
	 * touch on that scroll view lets the inner panel's parent intercept touches again, which hands
	 * scrolling back to the outer view. The listener returns false, so the touch is still
	 * processed normally.
	 */
	private final void initView(View mView) {

		tableLayoutUaPaymentIabProductList_details = (TableLayout) mView
				.findViewById(R.id.tableLayoutUaPaymentIabProductList_details);

		// A layout without this table leaves the field null.
		if (tableLayoutUaPaymentIabProductList_details != null)
			tableLayoutUaPaymentIabProductList_details.removeAllViews();

		scrollView_parent = (ScrollView) mContext
				.findViewById(R.id.scrollView_parent);
		if (scrollView_parent != null) {
			scrollView_parent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Acts only once the inner panel field has been set.
					if (scrollViewUaPaymentIabProductList_panel != null) {
						scrollViewUaPaymentIabProductList_panel.getParent()
								.requestDisallowInterceptTouchEvent(false);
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

		// The launching intent must carry an IntentExtraPayment under the key "data". Only its
		// extraData is kept.
		IntentExtraPayment intentExtraPayment = (IntentExtraPayment) mContext
				.getIntent().getSerializableExtra("data");
		this.intentExtraData = intentExtraPayment.extraData;

		UserSession userSession = DataAdapter.getUserDataFromPref();
		// Without a logged-in session the fragment closes before any network request is sent.
		if (userSession == null || !userSession.isLogin()) {
			fragmentClose("USER_NOT_AUTHENTICATION");
			return;
		}

		this.initIabConfig();
	}

	/**
	 * Sets up billing with the key from the server reply, queries store details for the server's
	 * product ids, and builds one table row per product the store knows.
	 */
	private final void initIabHelper(String iabBase64Key,
			final IabProductList[] listIabProduct) {
		// --- begin initiate IabHelper
		if (iabHelper != null)
			iabHelper.dispose();
		// Any previous helper was disposed on the line above, so only one billing connection is
		// held at a time.
		iabHelper = new IabHelper(mContext, iabBase64Key);
		this.mIsInitProcessing = true;
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				// A setup failure shows a notice, and the fragment closes when that notice is
				// dismissed.
				if (!result.isSuccess()) {
					AndroidHelper
							.showDialog(
									mContext,
									getString(R.string.notice_iap_billing_startup_error),
									new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface arg0) {
											fragmentClose(getString(R.string.notice_iap_billing_startup_error));
										}
									});
				} else {
					// An empty product array skips the store query. The notice shown then does
					// nothing on dismissal, so the fragment stays open with an empty table.
					if (listIabProduct.length != 0) {
						iabProgressDialog.show();
						// Product ids are collected in server order. The true argument asks the
						// helper for SKU details of exactly these ids.
						ArrayList<String> iabProductIdList = new ArrayList<String>();
						for (IabProductList iabProduct : listIabProduct) {
							iabProductIdList.add(iabProduct.getProductid());
						}

						iabHelper
								.queryInventoryAsync(
										true,
										iabProductIdList,
										new IabHelper.QueryInventoryFinishedListener() {

											@Override
											public void onQueryInventoryFinished(
													IabResult result,
													Inventory inventory) {
												// Dismissed before either branch so the spinner
												// never outlives the query.
												iabProgressDialog.dismiss();

												// Is it a failure?
												if (result.isFailure()) {
													AndroidHelper
															.showDialog(
																	mContext,
																	getString(R.string.notice_iap_billing_startup_error),
																	new DialogInterface.OnDismissListener() {

																		@Override
																		public void onDismiss(
																				DialogInterface dialog) {
																			fragmentClose(getString(R.string.notice_iap_billing_no_sku));
																		}
																	});
													return;
												}

												// Clears rows left from an earlier query before new
												// ones are added.
												tableLayoutUaPaymentIabProductList_details
														.removeAllViewsInLayout();

												TableRow.LayoutParams lpr = new TableRow.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT);
												lpr.gravity = Gravity.CENTER_VERTICAL;

												TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
														ViewGroup.LayoutParams.MATCH_PARENT,
														ViewGroup.LayoutParams.WRAP_CONTENT);
												// Each product row and divider gets a 3-pixel bottom
												// margin.
												tableRowParams.setMargins(0, 0,
														0, 3);
												// Counts every server product, including those the
												// store has no details for. The count decides
												// whether a divider follows a row.
												int itemIndex = 0;
												for (final IabProductList iabProduct : listIabProduct) {
													itemIndex++;

													// The id is trimmed only for this lookup. The buy
													// button passes the untrimmed id to iabPurchase.
													SkuDetails sku = inventory
															.getSkuDetails(iabProduct
																	.getProductid()
																	.trim());
													// A product with no store details gets no row and no
													// divider.
													if (sku != null) {

														TableRow tableRow;
														if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
															tableRow = (TableRow) inflater
																	.inflate(
																			R.layout.com_ui_tablerow_iab_item_l,
																			null);
														} else {
															tableRow = (TableRow) inflater
																	.inflate(
																			R.layout.com_ui_tablerow_iab_item,
																			null);
														}

														ImageView imageView = (ImageView) tableRow
																.findViewById(R.id.imageView_ui_tableRow_iabItem_image);

														// The image loads asynchronously into the row, and
														// only when the server gave a non-empty address.
														if (iabProduct
																.getImage() != null
																&& !iabProduct
																		.getImage()
																		.isEmpty()) {
															new DownloadImageTask(
																	imageView)
																	.execute(iabProduct
																			.getImage());
														}

														// Title and price come from the store's SKU details,
														// not from the server list, so the price is shown as
														// the store formats it.
														String productName = sku
																.getTitle();
														TextView textViewSkuName = (TextView) tableRow
																.findViewById(R.id.textView_ui_tableRow_iabItem_title);
														textViewSkuName
																.setText(productName);

														String productPrice = sku
																.getPrice();
														Button buttonSkuPrice = (Button) tableRow
																.findViewById(R.id.button_ui_tableRow_iabItem_buy);
														buttonSkuPrice
																.setText(productPrice);
														buttonSkuPrice
																.setOnClickListener(new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		iabPurchase(iabProduct
																				.getProductid());
																	}
																});

														tableLayoutUaPaymentIabProductList_details
																.addView(
																		tableRow,
																		tableRowParams);
														// Example with three products: dividers follow rows
														// 1 and 2 (itemIndex 1 and 2 are not 3) but not row
														// 3. If product 3 has no store details, row 2 still
														// keeps its divider.
														if (itemIndex != listIabProduct.length) {
															TableRow tableRowDash = new TableRow(
																	mContext);
															tableRowDash
																	.addView(new TextView(
																			mContext));

															tableRowDash
																	.setBackgroundResource(R.drawable.com_iap_product_dotted_line);

															tableLayoutUaPaymentIabProductList_details
																	.addView(
																			tableRowDash,
																			tableRowParams);
														}
													}
												}

												// Runs only after the table is built, so the
												// pending-resend prompt appears over the filled
												// list.
												checkPendingPurchase();
											}
										});

						// Cleared once the inventory query has been started.
						mIsInitProcessing = false;
						// end initiate IabHelper
					} else {
						AndroidHelper
								.showDialog(
										mContext,
										getString(R.string.notice_iap_billing_no_sku),
										new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface arg0) {

											}
										});
					}
				}
			}
		});
	}

	/**
	 * Sends a GETIAPPRODUCT command with the app and CP ids from the SDK config. The fragment is
	 * the delegate, so the reply comes back through processFinish below.
	 */
	private final void initIabConfig() {
		final String commandName = IAndroidSdkWorker.CommandName.GETIAPPRODUCT.toString();

		GetIapProductData sendData = new GetIapProductData();
		sendData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig()
				.getAppId());
		sendData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig()
				.getCpId());
		sendData.setOstype("1");

		Command command = new Command();
		command.setCmd(commandName);
		command.setData(sendData);
		String messageData = command.createMessageSend();

		SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
				VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
				VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
				messageData);
		socketConnect.setCommandName(commandName);
		socketConnect.setDialog(mContext);
		socketConnect.setDelegate(this);
		socketConnect.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1003, the code iabPurchase passes to launchPurchaseFlow, is forwarded
		// to the helper. Other results are ignored, and super is not called.
		switch (requestCode) {
		case 1003:
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the billing connection. The field is cleared so nothing reuses a disposed
		// helper.
		if (iabHelper != null)
			iabHelper.dispose();
		iabHelper = null;
	}

	/**
	 * Starts the store purchase flow for one SKU, with the user id as developer payload. The
	 * already-owned branch of the purchase listener later compares a purchase's payload with this
	 * same string to decide whether the purchase belongs to the current user.
	 */
	private final void iabPurchase(String skuId) {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		// Without a session only a login notice is shown, and no purchase flow starts.
		if (userSession == null || !userSession.isLogin()) {
			AndroidHelper.showDialog(mContext,
					this.getString(R.string.notice_require_login));
			return;
		}

		this._currentBuySkulId = skuId;
		iabHelper.launchPurchaseFlow(mContext, skuId, 1003,
				onIabPurchaseFinished,
				String.valueOf(userSession.getUserId()));
	}

	/**
	 * Sends a freshly bought purchase to the server as an ANDROIDIAP command. The payload carries
	 * the purchase's original JSON and the access token.
	 */
	private final void doIabProcess(Purchase purchase) {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession != null && userSession.isLogin()) {
			// save to Share Prefrence in case error so we can resend to server
			// when user relogin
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
			commandData.setPurchaseinfo(purchase.getOriginalJson()); // Get
																		// json
																		// purchase
																		// from
																		// IAB
																		// completed
			commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getAppId());
			commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getCpId());

			final String commandName = IAndroidSdkWorker.CommandName.ANDROIDIAP.toString();
			Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);
			String messageData = command.createMessageSend();

			SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
					VTCMobileSdk.getInstance().getMobileSdkConfig()
							.getEndPointIp(), VTCMobileSdk.getInstance()
							.getMobileSdkConfig().getEndPointPort(),
					messageData);
			socketConnect.setObjectState(_iabSharePrefData);
			socketConnect.setCommandName(commandName);
			socketConnect.setDialog(mContext);
			socketConnect.setDelegate(this);
			socketConnect.execute();
		} else {
			((BaseActivity) mContext).onClose("ERROR");
			mContext.finish();
		}
	}

	/**
	 * Turns a handled reply into the activity result. Only code 1 is acted on, and the
	 * process-finish handlers set that code only when the server status is positive. Every other
	 * code leaves the activity result untouched.
	 */
	private final void doIabResponse(ResultResponse response,
			PaymentResultData payCardResultData) {
		PaymentResponseResult responseResult = new PaymentResponseResult();
		responseResult.status = response.getCode();
		responseResult.message = response.getMessage();

		switch (response.getCode()) {
		case 1:
			// Tracks the amount from the server reply as a VND payment.
			AppsFlyerTracking
					.getInstance()
					.doTrackingPayment(
							VTCMobileSdk.getInstance().getMobileSdkConfig()
									.getAppId(),
							String.valueOf(payCardResultData.money), "1",
							"VND", "1");

			responseResult.paymentresult = payCardResultData;
			// Returns status 1 together with the payment data to whoever launched the activity.
			mContext.setResult(responseResult.status, SDKResponseResult.getIntent(responseResult));

			AndroidHelper.showDialog(mContext, getString(R.string.notice),
					response.getMessage(), new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// The activity finishes after the notice only when the app config has
							// been fetched, has data, and its isclosepayment value is "1".
							// Otherwise the activity stays open.
							if (ShareVariable.isGetAppConfig()
									&& ShareVariable.getAppConfigResult().data != null
									&& ShareVariable.getAppConfigResult().data
											.getIsclosepayment().equals("1")) {
								mContext.finish();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	// Fragment processFinish
	@Override
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);

		SocketConnectResult result = (SocketConnectResult) output;
		// valueOf throws for a name that is not a CommandName constant.
		IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
		final ResultResponse response = new ResultResponse();
		// Every reply starts at code -1, so doIabResponse ignores it unless a handler raises the
		// code to 1. The PaymentResult is filled in only on a positive server status.
		response.setCode(-1);
		response.setMessage(String.valueOf(-1));
		PaymentResult payCardResult = new PaymentResult();

		switch (eCommandName) {
		case ANDROIDIAP:
			doIabProcessFinish(result, response, payCardResult);
			doIabResponse(response, payCardResult.resultdata);
			break;

		case GETIAPPRODUCT:
			getIapProductProcessFinish(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the product-config reply. The reply data is decrypted with TripleDES, and Gson maps
	 * the resulting JSON to GetIapProductResult.
	 */
	private final void getIapProductProcessFinish(SocketConnectResult result) {
		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				String dataDescrypt = TripleDES.decrypt(
						(String) result.Data,
						"YOUR_TRIPLEDES_KEY");
				Gson gson = new Gson();
				final GetIapProductResult dataResult = gson.fromJson(
						dataDescrypt, GetIapProductResult.class);
				// A positive status passes the reply's extradata as the billing key, together with
				// the product array, to initIabHelper. Otherwise the server message is shown and
				// the fragment closes on dismissal.
				if (dataResult.status > 0) {
					initIabHelper(
							dataResult.getResultdata().getExtradata(),
							dataResult.getResultdata().getProducts());
				} else {
					AndroidHelper.showDialog(mContext, dataResult.message,
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									fragmentClose(dataResult.message);
								}
							});
				}

			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
					|| result.Code == Enums.SocketConnectResult.TIME_OUT) {
				// Offline and timeout get a connection notice. Any other socket code gets a
				// generic failure. Both close the fragment.
				AndroidHelper.showDialog(mContext,
						getString(R.string.notice_connect_to_server_fail),
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								fragmentClose(getString(R.string.notice_connect_to_server_fail));
							}
						});

			} else {
				AndroidHelper.showDialog(mContext,
						getString(R.string.action_fail),
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								fragmentClose(getString(R.string.action_fail));
							}
						});
			}

		} catch (Exception e) {
			// A decryption or parsing error, or a missing field in the reply, is treated as a
			// generic failure and closes the fragment.
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail),
					new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							fragmentClose(getString(R.string.action_fail));
						}
					});
		}
	}

	/**
	 * Delegate for resumed purchases. It keeps the same -1 default as processFinish but routes
	 * ANDROIDIAP replies to doResumeIabProcessFinish, which also cleans the cache. Its
	 * single-argument callback is empty.
	 */
	private final IAsyncTaskProcessFinish resumeIabProcessFinish = new IAsyncTaskProcessFinish() {

		@Override
		public void processFinish(String commandName, Object output) {
			SocketConnectResult result = (SocketConnectResult) output;
			IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
			final ResultResponse response = new ResultResponse();
			response.setCode(-1);
			response.setMessage(String.valueOf(-1));
			PaymentResult payCardResult = new PaymentResult();

			switch (eCommandName) {
			case ANDROIDIAP:
				doResumeIabProcessFinish(result, response, payCardResult);
				doIabResponse(response, payCardResult.resultdata);
				break;
			default:
				break;
			}
		}

		@Override
		public void processFinish(Object output) {

		}
	};

	/**
	 * Builds the same ANDROIDIAP request as doIabProcess. The only difference is the delegate:
	 * replies go to resumeIabProcessFinish, so matching cache records are removed once the server
	 * settles them.
	 */
	private final void resumeIabProcess(Purchase purchase) {
		UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession != null && userSession.isLogin()) {
			// save to Share Prefrence in case error so we can resend to server
			// when user relogin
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
			commandData.setPurchaseinfo(purchase.getOriginalJson()); // Get
																		// json
																		// purchase
																		// from
																		// IAB
																		// completed
			commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getAppId());
			commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig()
					.getCpId());

			final String commandName = IAndroidSdkWorker.CommandName.ANDROIDIAP.toString();
			Command command = new Command();
			command.setCmd(commandName);
			command.setData(commandData);
			String messageData = command.createMessageSend();

			SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
					VTCMobileSdk.getInstance().getMobileSdkConfig()
							.getEndPointIp(), VTCMobileSdk.getInstance()
							.getMobileSdkConfig().getEndPointPort(),
					messageData);
			socketConnect.setObjectState(_iabSharePrefData);
			socketConnect.setCommandName(commandName);
			socketConnect.setDialog(mContext);
			socketConnect.setDelegate(this.resumeIabProcessFinish);
			socketConnect.execute();
		} else {
			((BaseActivity) mContext).onClose("ERROR");
			mContext.finish();
		}
	}

	/**
	 * Server status decides the outcome. A positive status consumes the item and removes its cache
	 * record. SERVER_CREATE_TRANSACTION_FAIL adds the record for resend. Any other non-positive
	 * status consumes the item and removes the record. Offline or timeout adds the record. Other
	 * socket codes only show a notice. An exception logs the error and adds the record.
	 */
	private final void doResumeIabProcessFinish(SocketConnectResult result,
			final ResultResponse response, PaymentResult payCardResult) {
		IabSharePrefData _iabSharePrefData = (IabSharePrefData) result.ObjectState;
		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				String dataDescrypt = TripleDES.decrypt(
						(String) result.Data,
						"YOUR_TRIPLEDES_KEY");
				Gson gson = new Gson();
				PaymentResult _payCardResult = gson.fromJson(dataDescrypt,
						PaymentResult.class);

				if (_payCardResult.status > 0) {
					// was billing success. we need consume it
					AndroidHelper.showDialog(mContext,
							getString(R.string.notice), _payCardResult.message);
					// Raising the code to 1 is what makes doIabResponse report success to the
					// caller.
					response.setCode(1);
					response.setMessage(_payCardResult.message);
					iabHelper.consumeAsync(_currentPurchasedInfo, null);

					payCardResult.status = _payCardResult.status;
					payCardResult.message = _payCardResult.message;

					// Only transaction id, money and user id are copied into the result returned
					// to the caller.
					PaymentResultData resultData = new PaymentResultData();
					resultData.transactionid = _payCardResult.resultdata.transactionid;
					resultData.money = _payCardResult.resultdata.money;
					resultData.userid = _payCardResult.resultdata.userid;
					payCardResult.resultdata = resultData;

					AndroidHelper.showDialog(mContext, _payCardResult.message);

					// and we just remove
					List<IabSharePrefData> listIabDataPurchase = DataAdapter
							.getIabSharePrefData(mContext);
					// A cached record matches when its SKU, user id, order id and developer
					// payload all equal those of the record sent with this request. Only the first
					// match is removed.
					for (IabSharePrefData iabSharePrefData : listIabDataPurchase) {
						if (iabSharePrefData.getPurchase().getSku()
								.equals(_iabSharePrefData.getPurchase().getSku())
								&& iabSharePrefData.getUserId().equals(_iabSharePrefData
										.getUserId())
								&& iabSharePrefData
										.getPurchase()
										.getOrderId()
										.equals(_iabSharePrefData.getPurchase()
												.getOrderId())
								&& iabSharePrefData
										.getPurchase()
										.getDeveloperPayload()
										.equals(_iabSharePrefData.getPurchase()
												.getDeveloperPayload())) {
							DataAdapter.removeIabSharePrefData(mContext,
									iabSharePrefData);
							break;
						}
					}

				} else { // _payCardResult.status <= 0
					// Example: status -1000 keeps the purchase unconsumed and stores it, so
					// checkPendingPurchase can offer it again later.
					if (_payCardResult.status == SERVER_CREATE_TRANSACTION_FAIL) {
						// some server-side error in payment process
						AndroidHelper.showDialog(mContext,
								getString(R.string.notice),
								_payCardResult.message);
						response.setMessage(_payCardResult.message);

						// we need re-send to server when it is ok

						// so we save purchase history for resend future
						DataAdapter.addIabSharePrefData(mContext,
								_iabSharePrefData);
					} else {
						// Item Already Consumed. Or any error different
						// SERVER_CREATE_TRANSACTION_FAIL

						// just consume item and remove cache data
						iabHelper.consumeAsync(_currentPurchasedInfo, null);

						AndroidHelper.showDialog(mContext,
								getString(R.string.notice),
								_payCardResult.message);
						response.setMessage(payCardResult.message);

						// and we just remove it cache, don't need to save it to
						// cache
						List<IabSharePrefData> listIabDataPurchase = DataAdapter
								.getIabSharePrefData(mContext);
						for (IabSharePrefData iabSharePrefData : listIabDataPurchase) {
							if (iabSharePrefData.getPurchase().getSku()
									.equals(_iabSharePrefData.getPurchase()
											.getSku())
									&& iabSharePrefData.getUserId().equals(_iabSharePrefData
											.getUserId())
									&& iabSharePrefData
											.getPurchase()
											.getOrderId()
											.equals(_iabSharePrefData
													.getPurchase().getOrderId())
									&& iabSharePrefData
											.getPurchase()
											.getDeveloperPayload()
											.equals(_iabSharePrefData
													.getPurchase()
													.getDeveloperPayload())) {
								DataAdapter.removeIabSharePrefData(mContext,
										iabSharePrefData);
								break;
							}
						}
					}
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
					|| result.Code == Enums.SocketConnectResult.TIME_OUT) {
				// Connection failures store the record so the purchase can be resent later.
				AndroidHelper.showDialog(mContext,
						getString(R.string.notice),
						getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));

				// we save purchase history for resend future
				DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
			} else {
				// Other socket codes store nothing, and the response stays at code -1.
				AndroidHelper.showDialog(mContext, getString(R.string.notice),
						getString(R.string.action_fail));
			}

		} catch (Exception e) {
			// The error is logged before the record is stored for resend.
			LogSystem.insertError(e);

			// we save purchase history for resend future
			DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);

			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}

	/**
	 * Same routing as doResumeIabProcessFinish, but for a fresh purchase. Nothing is removed from
	 * the cache on success or on another non-positive status, because doIabProcess never stored
	 * the record.
	 */
	private final void doIabProcessFinish(SocketConnectResult result,
			final ResultResponse response, PaymentResult payCardResult) {
		IabSharePrefData _iabSharePrefData = (IabSharePrefData) result.ObjectState;
		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				String dataDescrypt = TripleDES.decrypt(
						(String) result.Data,
						"YOUR_TRIPLEDES_KEY");
				Gson gson = new Gson();
				PaymentResult _payCardResult = gson.fromJson(dataDescrypt,
						PaymentResult.class);

				// A positive status is the only path that raises the code to 1 and fills the
				// payment data for doIabResponse.
				if (_payCardResult.status > 0) {
					AndroidHelper.showDialog(mContext,
							getString(R.string.notice), _payCardResult.message);

					response.setCode(1);
					response.setMessage(_payCardResult.message);

					// consume the in-app item
					iabHelper.consumeAsync(_currentPurchasedInfo, null);

					payCardResult.status = _payCardResult.status;
					payCardResult.message = _payCardResult.message;

					PaymentResultData resultData = new PaymentResultData();
					resultData.transactionid = _payCardResult.resultdata.transactionid;
					resultData.money = _payCardResult.resultdata.money;
					resultData.userid = _payCardResult.resultdata.userid;
					payCardResult.resultdata = resultData;

					AndroidHelper.showDialog(mContext, _payCardResult.message);

				} else { // _payCardResult.status <= 0
					// The item is left unconsumed, and the record is stored for a later resend.
					if (_payCardResult.status == SERVER_CREATE_TRANSACTION_FAIL) {
						// some server-side error in payment process
						AndroidHelper.showDialog(mContext,
								getString(R.string.notice),
								_payCardResult.message);
						response.setMessage(_payCardResult.message);

						// we need re-send to server when it is ok

						// so we save purchase history for resend future
						DataAdapter.addIabSharePrefData(mContext,
								_iabSharePrefData);
					} else {
						// Item Already Consumed. Or any error different
						// SERVER_CREATE_TRANSACTION_FAIL

						// just consume item
						iabHelper.consumeAsync(_currentPurchasedInfo, null);

						AndroidHelper.showDialog(mContext,
								getString(R.string.notice),
								_payCardResult.message);
						response.setMessage(payCardResult.message);
					}
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
					|| result.Code == Enums.SocketConnectResult.TIME_OUT) {
				// Offline or timeout stores the record for resend. Other socket codes only show a
				// notice.
				AndroidHelper.showDialog(mContext,
						getString(R.string.notice),
						getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));

				// we save purchase history for resend future
				DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);
			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.notice),
						getString(R.string.action_fail));
			}

		} catch (Exception e) {
			// we save purchase history for resend future
			LogSystem.insertError(e);

			// A failed decryption or parse stores the record so the purchase is not lost.
			DataAdapter.addIabSharePrefData(mContext, _iabSharePrefData);

			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}

	/**
	 * Handles the store's purchase result. Each listed billing failure code gets its own notice,
	 * and failure codes not checked here are ignored. Already-owned items are resumed or consumed
	 * and bought again. A success is remembered and sent to the server.
	 */
	private final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
					AndroidHelper
							.showDialog(
									mContext,
									getString(R.string.notice_billing_response_result_billing_unavailable));
				} else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR) {
					AndroidHelper
							.showDialog(
									mContext,
									getString(R.string.notice_billing_response_result_developer_error));
				} else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ERROR) {
					AndroidHelper
							.showDialog(
									mContext,
									getString(R.string.notice_billing_response_result_error));
				} else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE) {
					AndroidHelper
							.showDialog(
									mContext,
									getString(R.string.notice_billing_response_result_item_unavailable));
				} else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					// User was not purchased Item, consume it and purchase it
					// again
					UserSession userSession = DataAdapter
							.getUserDataFromPref();
					// A login is required before an owned item can be matched to a user.
					if (userSession == null || !userSession.isLogin()) {
						AndroidHelper.showDialog(mContext,
								getString(R.string.notice_require_login));
						return;
					}

					// user was purchased in this device
					List<IabSharePrefData> listIabInSharePref = DataAdapter
							.getIabSharePrefData(mContext);
					// A cached record counts as this user's pending purchase when its SKU equals
					// the pressed SKU and both its user id and payload equal the current user id.
					// The first hit is resumed instead of being bought again.
					for (IabSharePrefData iabSharePrefData : listIabInSharePref) {
						if (iabSharePrefData.getPurchase().getSku()
								.equals(_currentBuySkulId)
								&& iabSharePrefData.getUserId().equals(userSession
										.getUserId())
								&& iabSharePrefData.getPurchase()
										.getDeveloperPayload()
										.equals(String.valueOf(userSession
												.getUserId()))) {

							_currentPurchasedInfo = iabSharePrefData.getPurchase();
							// resume what we was purchased
							resumeIabProcess(_currentPurchasedInfo);

							return;
						}

					}

					// need consume item was purchased in other devices
					try {
						// Without a cached match, the owned purchase of that SKU is queried
						// synchronously. Example: user 42 presses buy, and the owned purchase
						// carries payload "17", so it is consumed and the purchase flow restarts
						// once consumption ends. With payload "42" it is resumed. If no purchase
						// is owned, nothing happens.
						Inventory inventory = iabHelper.queryInventory(true,
								Arrays.asList(_currentBuySkulId));
						Purchase purchase = inventory
								.getPurchase(_currentBuySkulId);
						if (purchase != null) {
							if (!purchase
									.getDeveloperPayload()
									.equals(String.valueOf(userSession
											.getUserId()))) {
								iabHelper
										.consumeAsync(
												purchase,
												new IabHelper.OnConsumeFinishedListener() {

													@Override
													public void onConsumeFinished(
															Purchase purchase,
															IabResult result) {
														iabPurchase(_currentBuySkulId);
													}
												});
							} else {
								_currentPurchasedInfo = purchase;
								// resume what we was purchased
								resumeIabProcess(_currentPurchasedInfo);
							}
						}

					} catch (IabException e) {
						// A failed inventory query only shows a generic failure.
						AndroidHelper.showDialog(mContext,
								getString(R.string.action_fail));
					}

				}
			} else if (result.isSuccess()) {
				// Remembered first so the later consumeAsync in the reply handler acts on this
				// purchase.
				_currentPurchasedInfo = info;
				doIabProcess(_currentPurchasedInfo);
			}
		}

	};

	/**
	 * Delegate for resending cached purchases. Only its single-argument callback does work.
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
				// The reply's record leaves the in-memory queue first, whatever the outcome, so
				// the next resend moves on to the following record.
				listIabOfCurrentUser.remove(iabSharePrefData);

				if (result.Code == Enums.SocketConnectResult.SUCCESS) {

					String dataDescrypt = TripleDES.decrypt(
							(String) result.Data,
							"YOUR_TRIPLEDES_KEY");
					Gson gson = new Gson();
					PaymentResult _payCardResult = gson.fromJson(
							dataDescrypt, PaymentResult.class);

					// Each server-status branch ends by sending the next queued record, which
					// chains the sends. Offline, timeout, other socket codes and exceptions do not
					// continue, and the remaining records stay cached.
					if (_payCardResult.status > 0) {

						// Settled purchases leave the cache and are consumed.
						DataAdapter.removeIabSharePrefData(mContext,
								iabSharePrefData);
						AndroidHelper
								.showVtcToast(
										mContext,
										getString(R.string.notice_iap_billing_purchase_processed));
						iabHelper.consumeAsync(iabSharePrefData.getPurchase(),
								null);
						resendPurchaseToServer();

					} else { // _payCardResult.status <= 0
						// With -1000 the record stays in shared preferences but not in the queue,
						// so it is offered again the next time checkPendingPurchase runs.
						if (_payCardResult.status == SERVER_CREATE_TRANSACTION_FAIL) {
							// some server-side error in payment process
							AndroidHelper.showVtcToast(mContext,
									_payCardResult.message);

							// we need re-send to server when it is ok (process
							// in
							// this fragment)
							resendPurchaseToServer();
						} else {
							// Item Already Consumed. Or any error different
							// SERVER_CREATE_TRANSACTION_FAIL

							// just consume item and remove cache data
							DataAdapter.removeIabSharePrefData(mContext,
									iabSharePrefData);
							iabHelper.consumeAsync(
									iabSharePrefData.getPurchase(), null);

							AndroidHelper.showVtcToast(mContext,
									_payCardResult.message);
							resendPurchaseToServer();
						}
					}
				} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
						|| result.Code == Enums.SocketConnectResult.TIME_OUT) {
					AndroidHelper.showVtcToast(mContext,
							getString(R.string.notice_connect_to_server_fail));
				}

			} catch (Exception e) {
				LogSystem.insertError(e);
			} finally {
				// Closes the resend progress once the last queued record has been answered.
				if (listIabOfCurrentUser.size() == 0)
					resendIabProgressDialog.dismiss();
			}
		}

	};

	/**
	 * Reads every cached purchase, keeps those of the logged-in user, and asks whether to resend
	 * them. Example: two records for user 42 and one for another user give a prompt count of 2 for
	 * user 42. Cancel leaves all records cached.
	 */
	private final void checkPendingPurchase() {
		List<IabSharePrefData> listIabInSharePref = DataAdapter
				.getIabSharePrefData(mContext);
		if (listIabInSharePref == null || listIabInSharePref.size() == 0) {
			return;
		}

		UserSession userSession = DataAdapter.getUserDataFromPref();
		// Cached records with no session close the host activity with ERROR.
		if (userSession == null || !userSession.isLogin()) {
			((BaseActivity) mContext).onClose("ERROR");
			mContext.finish();
			return;
		}

		// filter to get purchase of current user
		listIabOfCurrentUser = new ArrayList<IabSharePrefData>();
		for (IabSharePrefData iabSharePrefData : listIabInSharePref) {
			if (iabSharePrefData.getUserId().equals(userSession.getUserId()))
				listIabOfCurrentUser.add(iabSharePrefData);
		}

		if (listIabOfCurrentUser == null || listIabOfCurrentUser.size() == 0)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.notice));
		builder.setMessage(String.format(mContext.getString(
				R.string.notice_iap_billing_pending_send_to_server),
				listIabOfCurrentUser.size()));
		builder.setNegativeButton(mContext.getString(R.string.widget_button_cancel), null);
		builder.setNeutralButton(mContext.getString(R.string.widget_button_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog must exist before the first send, because the resend
						// callback dismisses it.
						resendIabProgressDialog = new SDKProgressDialog(mContext);
						resendIabProgressDialog.setTitle(mContext.getString(R.string.notice));
						resendIabProgressDialog
								.setMessage(mContext.getString(R.string.notice_loading));
						resendIabProgressDialog.setCanceledOnTouchOutside(false);
						resendIabProgressDialog.show();

						resendPurchaseToServer();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Sends only the head of the queue. The resend callback sends the next one, so requests go out
	 * one at a time in cache order.
	 */
	private final void resendPurchaseToServer() {
		try {
			if (listIabOfCurrentUser == null
					|| listIabOfCurrentUser.size() == 0) {
				return;
			}

			IabSharePrefData iabSharePrefData = listIabOfCurrentUser.get(0);
			UserSession userSession = DataAdapter.getUserDataFromPref();
			if (userSession == null || !userSession.isLogin()) {
				((BaseActivity) mContext).onClose("ERROR");
				mContext.finish();
				return;
			}

			// The queue was filtered to this user in checkPendingPurchase, so this check passes
			// unless the session user has changed since then.
			if (userSession.getUserId().equals(iabSharePrefData.getUserId())) {
				// Uses the extra data stored with the record, not the current intent's extra data.
				String _extraData = iabSharePrefData.getExtradata();
				Purchase purchase = iabSharePrefData.getPurchase();

				IabData data = new IabData();
				data.setUserid(userSession.getUserId());
				data.setUsername(userSession.getUserName());
				data.setAccesstoken(DataAdapter.getAccessToken());
				data.setExtradata(_extraData);
				data.setPurchaseinfo(purchase.getOriginalJson()); // Get json
																	// purchase
																	// from IAB
																	// completed
				data.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig()
						.getAppId());
				data.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig()
						.getCpId());

				final String commandName = IAndroidSdkWorker.CommandName.ANDROIDIAP.toString();
				Command command = new Command();
				command.setCmd(commandName);
				command.setData(data);
				String messageData = command.createMessageSend();

				SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
						VTCMobileSdk.getInstance().getMobileSdkConfig()
								.getEndPointIp(), VTCMobileSdk.getInstance()
								.getMobileSdkConfig().getEndPointPort(),
						messageData);
				// The record rides along as object state so the callback can remove it from the
				// queue and the cache.
				socketConnect.setObjectState(iabSharePrefData);
				// The resend delegate handles replies only in its single-argument processFinish.
				socketConnect
						.setDelegate(this.resendPurchaseIAsyncTaskProcessFinish);
				socketConnect.execute();
			}

		} catch (Exception ex) {
			// A failure while building or starting the request is only logged, and the record
			// stays at the head of the queue.
			LogSystem.insertError(ex);
		}

	}
}
