/*
 * Runs an in-game item purchase paid from the user's GO balance, with a way to top up first, and
 * sends the payment over a socket. doGetBalance copies balance and price from the fragment
 * arguments into goBalance and goCharge, fills two read-only fields, and enables the pay button
 * only when both values are non-negative. The pay click builds a PAYGOCOIN Command and runs a
 * SocketConnectAsyncTask with this fragment as its delegate. processFinish then decrypts and
 * parses the reply and passes a BuyItemResponseResult to the host activity through setResult.
 * goBalance and goCharge are shared by all these paths, and -1 in either means the value is
 * unknown.
 */
package com.dravibex.gamesdk.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.dravibex.activities.PaymentActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.BuyItemGoData;
import com.dravibex.gamesdk.network.entities.BuyItemResult;
import com.dravibex.gamesdk.network.entities.BuyItemResultData;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.PayGoCoinData;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.BuyItemResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;

public class BuyItemGoFragment extends BaseFragment {

    /*
     * ======================================================= These code for
     * input parameters
     * ======================================================
     */

    public static String BUNDLE_ARGS_NAME_ITEM_ID = "BUNDLE_ARGS_NAME_ITEM_ID";

    /*
     * ======================================================== Inner Variables
     * ========================================================
     */
    private EditText editText_BuyItemPayGo_Balance;
    private EditText editText_BuyItemPayGo_TopupAmount;
    private Button button_BuyItemPay;
    private Button button_BuyItemTopUpGO;

    /**
     * Request code for the top-up screen; onActivityResult reads a new balance from the result
     * only when this code matches.
     */
    public static final int REQUEST_CODE_TOPUP_GO = 1230;

    private String itemId;

    private String intentExtraData; // Forwarded to the payment back-end with
                                    // the pay request

    private long goBalance = -1;
    /**
     * Item price in GO, taken from the arguments; the pay click sends this value, not the text
     * shown in the amount field.
     */
    private long goCharge = -1;
    /**
     * Opens PaymentActivity in top-up mode; it is started through the host activity, so the result
     * reaches that activity first.
     */
    private final View.OnClickListener button_BuyItemTopUpGO_clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PaymentActivity.class);
            intent.putExtra("action",
                    String.valueOf(IAndroidSdkWorker.CommandName.TOUPGO));
            mContext.startActivityForResult(intent, REQUEST_CODE_TOPUP_GO);
        }
    };
	private final View.OnClickListener button_BuyItemPay_clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				UserSession userSession = DataAdapter.getUserDataFromPref();
				if (userSession != null && userSession.isLogin()) {

					// A zero balance and the unknown marker -1 both stop the payment here, before
					// any request is built.
					if (goBalance <= 0) {
						AndroidHelper
								.showDialog(
										mContext,
										getString(R.string.notice_payment_cant_do_it));
					} else {
						String goAmountString = editText_BuyItemPayGo_TopupAmount
								.getText().toString().trim();
						// doGetBalance fills this field with the formatted price, so it is empty
						// only if that never ran; the text itself is never parsed.
						if (goAmountString.trim().isEmpty()) {
							AndroidHelper
									.showDialog(
											mContext,
											getString(R.string.notice_payment_require_go));
						} else {
							// Example: balance 50000 and charge 20000 pass the check and a request
							// is sent; charge 60000 fails it and shows the invalid-amount dialog.
							final int goAmount = (int) goCharge;
							if(goAmount <= goBalance && goAmount >= 0){
								PayGoCoinData data = new PayGoCoinData();
								data.setUserid(userSession.getUserId());
								data.setUsername(userSession.getUserName());
								data.setGobalance(goBalance);
								data.setGocharge(goAmount);
								data.setAppid(VTCMobileSdk.getInstance()
										.getMobileSdkConfig().getAppId());
								data.setCpid(VTCMobileSdk.getInstance()
										.getMobileSdkConfig().getCpId());
								data.setAccessToken(DataAdapter.getAccessToken());
								// Set in onActivityCreated from the host intent's data extra.
								data.setExtradata(intentExtraData);
		
								String commandName = IAndroidSdkWorker.CommandName.PAYGOCOIN
										.toString();
		
								Command command = new Command();
								command.setCmd(commandName);
								command.setData(data);
		
								String messageData = command.createMessageSend();
		
								SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
										VTCMobileSdk.getInstance()
												.getMobileSdkConfig().getEndPointIp(),
										VTCMobileSdk.getInstance()
												.getMobileSdkConfig().getEndPointPort(),
										messageData);
								// processFinish uses this name to choose how to handle the reply,
								// so it must match the command sent.
								socketConnect.setCommandName(commandName);
								socketConnect.setDialog(mContext);
								// When the socket task finishes, it calls back into processFinish
								// on this fragment.
								socketConnect.setDelegate(BuyItemGoFragment.this);
								socketConnect.execute();
								Helper.hideSoftKeyboard(mContext);
							}
							else{
								AndroidHelper
									.showDialog(
											mContext,
											getString(R.string.notice_go_amount_invalid));
							}
						}
					}
				} else {
					// A lost or logged-out session closes the fragment instead of trying to pay.
					fragmentClose("ERROR");
				}
			} catch (Exception ex) {
				// Any exception while building or sending the request shows a generic failure and
				// is logged; no payment result is set.
				AndroidHelper.showDialog(mContext, getString(R.string.notice),
						getString(R.string.action_fail));
				LogSystem.insertError(ex);
			}
		}
	};

    /*
     * code for Life Cycle
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // data is null when the top-up screen closes without a result; the balance is then
            // left as it was.
            if ((requestCode == REQUEST_CODE_TOPUP_GO) && (data != null)) {
                // The balance arrives as an int extra and is widened to long; -1 is returned when
                // the extra is missing.
                long _goBalance = data.getIntExtra("INTENT_RESULT_GO_BALANCE",
                        -1);
                if (_goBalance == -1) {
                    _goBalance = this.goBalance; // same as current go balance,
                                                 // just in case!!
                }

                this.goBalance = _goBalance;
                editText_BuyItemPayGo_Balance.setText(String.format(
                        ("%s: %s %s"), getString(R.string.go_balance),
                        Helper.numberFormat(goBalance),
                        getString(R.string.go_unit)));
            }
        } catch (Exception ex) {
            // When refreshing fails, a dialog is shown and goBalance keeps its earlier value.
            AndroidHelper
                    .showDialog(mContext,
                            getString(R.string.notice_refresh_go_balance_failed));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as context for dialogs, intents, setResult and finish.
        mContext = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Helper.hideSoftKeyboard(mContext);

        // Rebuilds the screen inside the fragment's existing root view, so the fragment is not
        // recreated when the orientation changes.
        ViewGroup v = (ViewGroup) getView();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_buy_item_paygo_l, v, false);
        } else {
            mView = inflater.inflate(R.layout.com_buy_item_paygo, v, false);
        }

        // The old layout is removed before the new one is added. initView must run again because
        // the field and listener references still point to the discarded views.
        v.removeAllViews();
        v.addView(mView);

        initView(mView);
        // The balance left by a top-up or purchase replaces the one the screen opened with.
        ((BuyItemGoData) getArguments().getSerializable("BUNDLE_BUY_ITEM_GO_DATA")).gobalance = (int) goBalance;
        // doGetBalance reads the balance from the arguments again. Example: arguments hold 100000
        // and a top-up raised it to 150000; without the write above, rotating would show 100000.
        doGetBalance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Landscape uses the _l layout and any other orientation uses the default one.
        // onConfigurationChanged makes the same choice.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater
                    .inflate(R.layout.com_buy_item_paygo_l, container, false);
        } else {
            mView = inflater
                    .inflate(R.layout.com_buy_item_paygo, container, false);
        }

        initView(mView);

        return mView;
    }

    /**
     * Binds the fields and listeners to whichever layout was just inflated; it is called both on
     * creation and after rotation.
     */
    private final void initView(View mView) {
        editText_BuyItemPayGo_Balance = (EditText) mView
                .findViewById(R.id.editText_BuyItemPayGo_Balance);
        editText_BuyItemPayGo_TopupAmount = (EditText) mView
                .findViewById(R.id.editText_BuyItemPayGo_TopupAmount);
        button_BuyItemPay = (Button) mView.findViewById(R.id.button_BuyItemPay);
        // The null checks let a layout leave out either button without crashing.
        if (button_BuyItemPay != null) {
            button_BuyItemPay
                    .setOnClickListener(button_BuyItemPay_clickListener);
        }

        button_BuyItemTopUpGO = (Button) mView.findViewById(R.id.button_BuyItemTopUpGO);
        if(button_BuyItemTopUpGO!=null)
        {
        	button_BuyItemTopUpGO.setOnClickListener(button_BuyItemTopUpGO_clickListener);
        }

        BaseCreateView(mView);

        // Fill the hidden spinner with fixed placeholder entries
        try {
            ArrayList<String> arrayCardTypeText = new ArrayList<String>();

            arrayCardTypeText.add("a");
            arrayCardTypeText.add("b");

            Spinner spinner_BuyItem_PayGo_HiddenCheat = (Spinner) mView.findViewById(R.id.spinner_BuyItem_PayGo_HiddenCheat);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, arrayCardTypeText);

            // An error while filling the spinner is swallowed, so it never blocks the rest of the
            // screen.
            adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
            if (spinner_BuyItem_PayGo_HiddenCheat != null) {
                spinner_BuyItem_PayGo_HiddenCheat.setAdapter(adapter);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host intent must carry an IntentExtraPayment under "data"; its extraData is sent
        // with the pay request.
        IntentExtraPayment data = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");
        intentExtraData = data.extraData;

        UserSession userSession = DataAdapter.getUserDataFromPref();
        // The balance is loaded only for a logged-in session; otherwise the fragment closes with a
        // not-authenticated code.
        if (userSession != null && userSession.isLogin()) {
            doGetBalance();
        } else {
            fragmentClose("USER_NOT_AUTHENTICATION");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * private method
     */

    public void doGetBalance() {
        try {
            // The arguments must hold a BuyItemGoData under this key; without it the screen cannot
            // show a price, so it closes.
            BuyItemGoData buyItemGoData = (BuyItemGoData) getArguments().getSerializable("BUNDLE_BUY_ITEM_GO_DATA");
            if (buyItemGoData == null) {
                fragmentClose("ERROR_WHEN_INIT");
                return;
            }
            itemId = getArguments().getString(BUNDLE_ARGS_NAME_ITEM_ID);
            this.goBalance = buyItemGoData.gobalance;
            this.goCharge = buyItemGoData.gocharge;
            this.editText_BuyItemPayGo_TopupAmount.setText(String.format(
                    ("%s: %s %s"), getString(R.string.go_price),
                    Helper.numberFormat(goCharge), getString(R.string.go_unit)));
            this.editText_BuyItemPayGo_Balance.setText(String.format(
                    ("%s: %s %s"), getString(R.string.go_balance),
                    Helper.numberFormat(goBalance),
                    getString(R.string.go_unit)));

            // Both fields only display values, so the user cannot edit the price or balance.
            this.editText_BuyItemPayGo_TopupAmount.setEnabled(false);
            this.editText_BuyItemPayGo_Balance.setEnabled(false);

        } catch (Exception ex) {
            // Any exception, such as missing arguments, marks the balance unknown and closes; the
            // return skips the button setup below.
            goBalance = -1;
            fragmentClose("ERROR_WHEN_INIT");
            return;
        }

        // Example: balance 0 and charge 20000 enable the button, but the click handler still
        // refuses because the balance is not positive.
        if (goBalance >= 0 && this.goCharge >= 0) {
            button_BuyItemPay.setEnabled(true);
        } else {
            editText_BuyItemPayGo_Balance.setText(getString(R.string.notice_go_balance_unknown));
            button_BuyItemPay.setEnabled(false);
        }
    }

    /*
     * Code for override methods
     */
    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);

        SocketConnectResult result = (SocketConnectResult) output;
        // valueOf throws for a name outside the enum. The name comes from the socket task, which
        // was given it in the pay click.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);

        // Defaults to failure (-1), so every path that does not set code 1 is reported as not
        // successful.
        ResultResponse response = new ResultResponse();
        response.setCode(-1);
        response.setMessage(String.valueOf(-1));

        BuyItemResult buyItemResult = new BuyItemResult();
        // Only PAYGOCOIN replies are handled; any other command name is ignored.
        switch (eCommandName) {
            default:
                break;

            case PAYGOCOIN:
                doPayGoCoinProcessFinish(result, response, buyItemResult);
                // resultdata stays null unless the reply succeeded, and doPayGoCoinResponse reads
                // it only for code 1.
                doPayGoCoinResponse(response, buyItemResult.resultdata);
                break;
        }
    }

    /*
     * Code for Purchase Item section, AKA. doPayGoCoin!!!!!
     */

    private final void doPayGoCoinProcessFinish(SocketConnectResult result,
            ResultResponse response, BuyItemResult payGoCoinResult) {
        try {
            // On success the socket payload is a TripleDES-encrypted JSON string that Gson turns
            // into a BuyItemResult.
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                String dataDescrypt = TripleDES.decrypt(
                		(String) result.Data,
                        "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();

                BuyItemResult _payGoCoinResult = gson.fromJson(dataDescrypt,
                		BuyItemResult.class);

                // A non-negative status counts as success and sets code 1; a negative one keeps
                // code -1 and shows the server message.
                if (_payGoCoinResult.status >= 0) {
                    response.setCode(1);
                    response.setMessage(_payGoCoinResult.message);

                    payGoCoinResult.status = _payGoCoinResult.status;
                    payGoCoinResult.message = _payGoCoinResult.message;
                    // Only the transaction id, money and user id are copied into the result given
                    // to the host.
                    BuyItemResultData resultData = new BuyItemResultData();
                    resultData.transactionid = _payGoCoinResult.resultdata.transactionid;
                    resultData.money = _payGoCoinResult.resultdata.money;
                    resultData.userid = _payGoCoinResult.resultdata.userid;
                    payGoCoinResult.resultdata = resultData;

                    this.goBalance = _payGoCoinResult.status;
                    editText_BuyItemPayGo_Balance.setText(String.format(("%s %s"), Helper.numberFormat(_payGoCoinResult.status), getString(R.string.go_unit)));
                } else {
                    AndroidHelper.showDialog(mContext,
                            getString(R.string.notice),
                            _payGoCoinResult.message);
                    response.setMessage(_payGoCoinResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
                    || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                AndroidHelper.showDialog(mContext,
                        getString(R.string.notice),
                        getString(R.string.notice_connect_to_server_fail));
                response.setMessage(getString(R.string.notice_connect_to_server_fail));

            } else {
                AndroidHelper.showDialog(mContext,
                        getString(R.string.notice),
                        getString(R.string.action_fail));
            }
        } catch (Exception ex) {
            // Decryption or parse errors, or a success reply with no resultdata, end here; the
            // response keeps whatever was set so far.
            LogSystem.insertError(ex);
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
    }

    private final void doPayGoCoinResponse(ResultResponse response,
    		BuyItemResultData buyItemResultData) {
    	BuyItemResponseResult responseResult = new BuyItemResponseResult();
        responseResult.status = response.getCode();
        responseResult.message = response.getMessage();
        // Only code 1 acts. On failure no result is set on the host activity, and the user stays
        // on this screen.
        switch (response.getCode()) {
        case 1:/* Success */
            responseResult.buyitemresult = buyItemResultData;
            // Reports the payment amount and item id to tracking, with VND as the currency.
            AppsFlyerTracking.getInstance().doTrackingPayment(
                    VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId(),
                    String.valueOf(buyItemResultData.money), itemId, "VND", "1");

            // The status (1) becomes the activity result code, and the intent carries the
            // serialized response.
            mContext.setResult(responseResult.status,
                    SDKResponseResult.getIntent(responseResult));

            AndroidHelper.showDialog(mContext,
                    getString(R.string.notice), response.getMessage(),
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After the success dialog closes, the host activity finishes only if
                            // the app config has loaded and its isclosepayment flag is "1".
                            if(ShareVariable.isGetAppConfig() && ShareVariable.getAppConfigResult().data != null && ShareVariable.getAppConfigResult().data.getIsclosepayment().equals("1"))
                            {
                            	mContext.finish();
                            }
                        }
                    });
            break;
        }
    }
}
