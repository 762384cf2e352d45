/*
 * Lets a signed-in user spend part of a GO balance from a payment screen, or start a top-up for it
 * in another PaymentActivity. The balance comes from the fragment arguments under "gobalance" and
 * is kept in goBalance, which every display, the pay button's enabled state and the pay check
 * read. Pressing pay builds a PAYGOCOIN command and sends it over a socket task whose delegate is
 * this fragment. The task's answer returns through processFinish, which decodes the reply, updates
 * the balance, and then reports the outcome to the host activity's result.
 */
package com.dravibex.gamesdk.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dravibex.activities.PaymentActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.PayGoCoinData;
import com.dravibex.gamesdk.network.entities.PaymentResult;
import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.result.PaymentResponseResult;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.tracking.AppsFlyerTracking;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

/**
 * The host is used as an Activity throughout: mContext has startActivityForResult, getIntent,
 * setResult and finish called on it.
 */
public class PaymentGoFragment extends BaseFragment {
    /**
     * Passed as the request code when the top-up activity starts; onActivityResult only reads the
     * returned balance when this code comes back.
     */
    public static final int REQUEST_CODE_TOPUP_GO = 1233;

    private Button buttonPaymentPayGo_TopupGo, button_PaymentTopUpGO;
    /**
     * -1 means the balance is unknown; doGetBalance then disables the pay button, and any value at
     * or below zero is refused on click.
     */
    private long goBalance = -1;

    /**
     * Copied from the launching intent in onActivityCreated and sent unchanged as extradata with
     * each PAYGOCOIN request.
     */
    private String intentExtraData;


    private EditText editTextPaymentPayGo_Balance, editTextPaymentPayGo_TopupAmount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The typed amount is read before the layout is swapped, because initView replaces the
        // field with a new one that starts out empty.
        Helper.hideSoftKeyboard(mContext);
        String goAmount = editTextPaymentPayGo_TopupAmount.getText().toString();

        ViewGroup v = (ViewGroup) getView();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_payment_paygo_l, v, false);
        } else {
            mView = inflater.inflate(R.layout.com_payment_paygo, v, false);
        }
        // The old views are removed before the newly inflated layout is added, so only the layout
        // for the current orientation stays in the container.
        v.removeAllViews();
        v.addView(mView);
        // Rebinds the field and button references and their click listeners to the new views;
        // without this they would point at the views just removed.
        initView(mView);

        // The balance left by a top-up or payment replaces the one the screen opened with.
        getArguments().putLong("gobalance", goBalance);
        // Reads back the balance just stored in the arguments, so the new balance field and the
        // pay button's state match the current goBalance.
        doGetBalance();
        editTextPaymentPayGo_TopupAmount.setText(goAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout choice matches the one in onConfigurationChanged, so a later rotation swaps
        // between the same two layouts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_payment_paygo_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_payment_paygo, container, false);
        }

        initView(mView);
        return mView;
    }

    /**
     * Each button is optional in a layout, so a listener is only attached when findViewById finds
     * it. The balance and amount fields are used without such a check elsewhere.
     */
    private void initView(final View mView) {
        editTextPaymentPayGo_Balance = (EditText) mView.findViewById(R.id.editTextPaymentPayGo_Balance);
        editTextPaymentPayGo_TopupAmount = (EditText) mView.findViewById(R.id.editTextPaymentPayGo_TopupAmount);

        buttonPaymentPayGo_TopupGo = (Button) mView.findViewById(R.id.buttonPaymentPayGo_TopupGo);
        if (buttonPaymentPayGo_TopupGo != null) {
            buttonPaymentPayGo_TopupGo.setOnClickListener(buttonPaymentPayGo_TopupGo_clickListener);
        }

        button_PaymentTopUpGO = (Button) mView.findViewById(R.id.button_PaymentTopUpGO);
        if (button_PaymentTopUpGO != null) {
            button_PaymentTopUpGO.setOnClickListener(button_PaymentTopUpGO_Click);
        }

        // Runs the base class's view setup on the same root after this fragment's own bindings.
        BaseCreateView(mView);
    }

    private final View.OnClickListener button_PaymentTopUpGO_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PaymentActivity.class);
            // Sends the TOUPGO command name as the "action" extra, so the new PaymentActivity
            // opens on the top-up flow.
            intent.putExtra("action", String.valueOf(IAndroidSdkWorker.CommandName.TOUPGO));
            mContext.startActivityForResult(intent, REQUEST_CODE_TOPUP_GO);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_CODE_TOPUP_GO && data != null) {
                // The extra is read as an int and widened to long. Its absence yields -1, which
                // the next check turns back into the current balance, so a top-up that returns no
                // balance leaves the display unchanged.
                long _goBalance = data.getIntExtra("INTENT_RESULT_GO_BALANCE", -1);
                if (_goBalance == -1) {
                    _goBalance = goBalance;
                }
                goBalance = _goBalance;
                editTextPaymentPayGo_Balance.setText(String.format("%s %s",
                        Helper.numberFormat(goBalance), getString(R.string.go_unit)));
            }
        } catch (Exception e) {
            // Any failure while reading the result or updating the field only shows a notice;
            // goBalance keeps whatever value it had reached.
            AndroidHelper.showDialog(mContext, getString(R.string.notice_refresh_go_balance_failed));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the launching intent carries a serializable IntentExtraPayment under "data"; if
        // it does not, the next line throws.
        IntentExtraPayment intentExtraPayment = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");

        intentExtraData = intentExtraPayment.extraData;

        UserSession userSession = DataAdapter.getUserDataFromPref();
        // Only a stored, logged-in session loads the balance; otherwise the fragment closes with
        // USER_NOT_AUTHENTICATION.
        if (userSession != null && userSession.isLogin()) {
            doGetBalance();
        } else {
            fragmentClose("USER_NOT_AUTHENTICATION");
        }
    }

    public void doGetBalance() {
        try {
            // Bundle.getLong returns 0 when the key is absent, so a missing balance shows as 0
            // with the button enabled, while null arguments throw and fall into the -1 branch.
            goBalance = getArguments().getLong("gobalance");
        } catch (Exception ex) {
            goBalance = -1;
        }

        // Zero counts as known here, but the click handler still refuses to pay when goBalance is
        // zero.
        if (goBalance >= 0) {
            editTextPaymentPayGo_Balance.setText(String.format("%s %s",
                    Helper.numberFormat(goBalance), getString(R.string.go_unit)));
            buttonPaymentPayGo_TopupGo.setEnabled(true);
        } else {
            editTextPaymentPayGo_Balance.setText(getString(R.string.notice_go_balance_unknown));
            buttonPaymentPayGo_TopupGo.setEnabled(false);
        }
    }

    /**
     * The session is checked again at click time, because it may have ended after the screen
     * opened.
     */
    private final View.OnClickListener buttonPaymentPayGo_TopupGo_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                UserSession userSession = DataAdapter.getUserDataFromPref();
                if (userSession != null && userSession.isLogin()) {
                    if (goBalance <= 0) {
                        AndroidHelper.showDialog(mContext,
                                getString(R.string.notice_payment_cant_do_it));
                        return;
                    } else {
                        String goAmountString = editTextPaymentPayGo_TopupAmount.getText().toString().trim();
                        // An empty field gets its own message before parsing. Non-numeric text
                        // such as "abc" makes parseInt throw, and the outer catch shows
                        // action_fail and logs the error.
                        if (goAmountString.trim().isEmpty()) {
                            AndroidHelper.showDialog(mContext,
                                    getString(R.string.notice_payment_require_go));
                            return;
                        } else {
                            int goAmount = Integer.parseInt(goAmountString);
                            // Example: with goBalance 500, "200" is sent, while "0", "-5" or "600"
                            // show the invalid-amount notice. An amount equal to the whole balance
                            // is allowed.
                            if (goAmount <= goBalance && goAmount > 0) {
                                PayGoCoinData data = new PayGoCoinData();
                                data.setUserid(userSession.getUserId());
                                data.setUsername(userSession.getUserName());
                                data.setGobalance(goBalance);
                                data.setGocharge(goAmount);
                                data.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                                data.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                                data.setAccessToken(DataAdapter.getAccessToken());
                                data.setExtradata(intentExtraData);

                                String commandName = IAndroidSdkWorker.CommandName.PAYGOCOIN.toString();
                                Command command = new Command();
                                command.setCmd(commandName);
                                command.setData(data);

                                // The message is fully built before the task starts, so later
                                // edits to the field do not change what is sent.
                                final String messageData = command.createMessageSend();

                                SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                                        VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                                        messageData);
                                socketConnect.setCommandName(commandName);
                                socketConnect.setDialog(mContext);
                                // The reply comes back through processFinish on this fragment,
                                // carrying the command name set just above.
                                socketConnect.setDelegate(PaymentGoFragment.this);
                                socketConnect.execute();

                                Helper.hideSoftKeyboard(mContext);
                            } else {
                                AndroidHelper.showDialog(mContext,
                                        getString(R.string.notice_payment_go_topup_invalid));
                            }
                        }
                    }
                } else {
                    fragmentClose("ERROR");
                }
            } catch (Exception ex) {
                AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
                LogSystem.insertError(ex);
            }
        }
    };

    @Override
    public void processFinish(String commandName, Object mObj) {
        super.processFinish(commandName, mObj);

        SocketConnectResult result = (SocketConnectResult) mObj;
        // valueOf throws if the name is not a CommandName constant; only PAYGOCOIN is handled, and
        // other names do nothing.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
        ResultResponse response = new ResultResponse();
        // The response starts as a failure with code -1 and message "-1"; only a decoded reply
        // with non-negative status changes the code to 1.
        response.setCode(-1);
        response.setMessage(String.valueOf(-1));

        PaymentResult payGoCoinResult = new PaymentResult();
        switch (eCommandName) {
            case PAYGOCOIN:
                doPayGoCoinProcessFinish(result, response, payGoCoinResult);
                // On failure, resultdata stays null, which is harmless because doPayGoCoinResponse
                // only reads it when the code is 1.
                doPayGoCoinResponse(response, payGoCoinResult.resultdata);
                break;
            default:
                break;
        }
    }

    private void doPayGoCoinProcessFinish(
            SocketConnectResult result,
            ResultResponse response,
            PaymentResult payGoCoinResult) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                // Only a SUCCESS socket result is decrypted with TripleDES and parsed from JSON
                // into PaymentResult.
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                SDKDebug.e("doPayGoCoinProcessFinish: " + dataDescrypt);
                PaymentResult _payGoCoinResult = gson.fromJson(dataDescrypt, PaymentResult.class);

                // A non-negative status is success. It becomes the displayed balance, so a reply
                // with status 300 shows 300 GO and stores 300 in goBalance.
                if (_payGoCoinResult.status >= 0) {
                    response.setCode(1);
                    response.setMessage(_payGoCoinResult.message);

                    payGoCoinResult.status = _payGoCoinResult.status;
                    payGoCoinResult.message = _payGoCoinResult.message;

                    PaymentResultData resultData = new PaymentResultData();
                    // Only transactionid, money and userid are copied into a new data object;
                    // other fields of the decoded resultdata are not passed on.
                    resultData.transactionid = _payGoCoinResult.resultdata.transactionid;
                    resultData.money = _payGoCoinResult.resultdata.money;
                    resultData.userid = _payGoCoinResult.resultdata.userid;

                    goBalance = _payGoCoinResult.status;
                    editTextPaymentPayGo_Balance.setText(String.format("%s %s",
                            Helper.numberFormat(_payGoCoinResult.status),
                            getString(R.string.go_unit)));

                    payGoCoinResult.resultdata = resultData;
                } else {
                    // A negative status shows the server's message and keeps code -1, while still
                    // copying that message into the response.
                    AndroidHelper.showDialog(mContext, getString(R.string.notice), _payGoCoinResult.message);
                    response.setMessage(_payGoCoinResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE ||
                    result.Code == Enums.SocketConnectResult.TIME_OUT) {
                // Offline and timeout give a connection message that is also written into the
                // response. Other socket codes only show action_fail and keep the "-1" message.
                AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.notice_connect_to_server_fail));
                response.setMessage(getString(R.string.notice_connect_to_server_fail));
            } else {
                AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
            }
        } catch (Exception ex) {
            LogSystem.insertError(ex);
            // A decryption, parsing or UI error is logged and shown, and the response stays at
            // code -1, so no result is set.
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
    }

    /**
     * Acts only on code 1: it records the payment for tracking, sets the activity result to status
     * 1 with an intent built from the response, then shows the message.
     */
    private void doPayGoCoinResponse(final ResultResponse response, final PaymentResultData paymentResultData) {
        PaymentResponseResult responseResult = new PaymentResponseResult();
        responseResult.status = response.getCode();
        responseResult.message = response.getMessage();

        switch (response.getCode()) {
            case 1: {
                AppsFlyerTracking.getInstance().doTrackingPayment(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId(),
                        String.valueOf(paymentResultData.money),
                        "1",
                        "VND",
                        "1"
                );

                responseResult.paymentresult = paymentResultData;
                // The result code passed to setResult is the status, which is always 1 on this
                // path.
                mContext.setResult(responseResult.status, SDKResponseResult.getIntent(responseResult));
                AndroidHelper.showDialog(mContext, getString(R.string.notice), response.getMessage(),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The screen only finishes after the dialog is dismissed, and only
                                // when app config has been fetched and its isclosepayment value
                                // equals "1"; otherwise the user stays on this fragment.
                                if (ShareVariable.isGetAppConfig()) {
                                    if (ShareVariable.getAppConfigResult().data != null && ShareVariable.getAppConfigResult().data.getIsclosepayment().equals("1")) {
                                        mContext.finish();
                                    }
                                }
                            }
                        });
            }
            // The break comes after the block for case 1, so codes other than 1, including -1,
            // report nothing to the host activity.
            break;
            default:
                break;
        }
    }
}
