/*
 * Lets a logged-in user pay with a prepaid card. Card types come from the fragment arguments into
 * a spinner, and the serial and code are sent as a PAYCARD command over a socket task whose reply
 * comes back through processFinish. The reply is Triple DES-decrypted, parsed with Gson into a
 * PaymentResult, and folded into a ResultResponse that starts at code -1 and becomes 1 only when
 * the server status is positive. On success a tracking event is sent and the activity result is
 * set, and a dialog may finish the activity when dismissed. initView leaves the pay button
 * disabled; only a successful initCardList enables it.
 */
package com.dravibex.gamesdk.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.PaymentData;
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
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;

public class PaymentCardFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Treated as the hosting activity: later code calls getIntent, setResult and finish on it.
        mContext = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The focused edit text is about to be removed from the hierarchy, so the keyboard is
        // hidden first.
        Helper.hideSoftKeyboard(mContext);
        //luu cac du lieu
        int cardSelected = spinnerPaymentPayCard_CardType.getSelectedItemPosition();
        // Input is read from the old widgets before they are replaced, since the freshly inflated
        // layout would otherwise come up empty.
        String cardSerial = editTextPaymentPayCard_cardSerial.getText().toString();
        String cardCode = editTextPaymentPayCard_cardCode.getText().toString();
        //hien thi lai ui
        ViewGroup v = (ViewGroup) getView();
        // The root view is emptied and refilled with the layout for the new orientation, so the
        // widget fields must be rebound by initView afterwards.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_payment_paycard_l, v, false);
        } else {
            mView = inflater.inflate(R.layout.com_payment_paycard, v, false);
        }
        v.removeAllViews();
        v.addView(mView);
        //bind lai du lieu
        initView(mView);
        // The new spinner has no adapter and initView just disabled the pay button, so the list is
        // rebuilt from the same arguments. The restored position then points at the same card
        // because the order is unchanged.
        initCardList();
        //load lai du lieu
        spinnerPaymentPayCard_CardType.setSelection(cardSelected);
        editTextPaymentPayCard_cardSerial.setText(cardSerial);
        editTextPaymentPayCard_cardCode.setText(cardCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_payment_paycard_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_payment_paycard, container, false);
        }
        // Only widgets are bound here; the card list is bound in onActivityCreated, after the
        // login check.
        initView(mView);
        return mView;
    }

    private Spinner spinnerPaymentPayCard_CardType;
    private Button buttonPaymentPayCard_payCard;
    private Button buttonPaymentPayCard_CardType;
    private EditText editTextPaymentPayCard_cardCode;
    private EditText editTextPaymentPayCard_cardSerial;
    private Button button_PaymentTopUpGO;
    /**
     * Parallel lists: index i of the text list and index i of the value list describe the same
     * card. Both are filled together in initCardList.
     */
    private ArrayList<String> arrayCardTypeText;
    private ArrayList<String> arrayCardTypeValue;

    private void initView(View mView) {
        spinnerPaymentPayCard_CardType = (Spinner) mView.findViewById(R.id.spinnerPaymentPayCard_CardType);
        //doPayCard
        buttonPaymentPayCard_payCard = (Button) mView.findViewById(R.id.buttonPaymentPayCard_payCard);
        if (buttonPaymentPayCard_payCard != null) {
            buttonPaymentPayCard_payCard.setOnClickListener(buttonPaymentPayCard_payCard_doPayCard_clickListener);
            // Stays disabled until initCardList binds a card list without throwing.
            buttonPaymentPayCard_payCard.setEnabled(false);
        }
        buttonPaymentPayCard_CardType = (Button) mView.findViewById(R.id.buttonPaymentPayCard_CardType);
        if (buttonPaymentPayCard_CardType != null) {
            buttonPaymentPayCard_CardType.setOnClickListener(buttonPaymentPayCard_CardType_Click);
        }
        editTextPaymentPayCard_cardCode = (EditText) mView.findViewById(R.id.editTextPaymentPayCard_cardCode);
        editTextPaymentPayCard_cardSerial = (EditText) mView.findViewById(R.id.editTextPaymentPayCard_cardSerial);
        BaseCreateView(mView);
    }

    private void initCardList() {
        try {
            // A missing argument or list throws, and the catch below keeps payment disabled.
            // Example: cards (A,a) and (B,b) give texts [A,B] and values [a,b].
            ArrayList<CardList> cardList = (ArrayList<CardList>) getArguments().getSerializable("cardlist");
            arrayCardTypeText = new ArrayList<String>();
            arrayCardTypeValue = new ArrayList<String>();
            for (CardList card : cardList) {
                arrayCardTypeText.add(card.getCardname());
                arrayCardTypeValue.add(card.getCardcode());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayCardTypeText);
            adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
            if (spinnerPaymentPayCard_CardType != null) {
                spinnerPaymentPayCard_CardType.setAdapter(adapter);
                spinnerPaymentPayCard_CardType.setOnItemSelectedListener(spinnerPaymentPayCard_CardType_ItemSelect);
            }
            buttonPaymentPayCard_payCard.setEnabled(true);
        } catch (Exception e) {
            buttonPaymentPayCard_payCard.setEnabled(false);

        }
    }

    private final AdapterView.OnItemSelectedListener spinnerPaymentPayCard_CardType_ItemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The button shows the chosen card name and acts as the visible picker; its click
            // opens this spinner.
            buttonPaymentPayCard_CardType.setText(adapterView.getSelectedItem().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private final View.OnClickListener buttonPaymentPayCard_CardType_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            spinnerPaymentPayCard_CardType.performClick();
        }
    };

    private final View.OnClickListener buttonPaymentPayCard_payCard_doPayCard_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The session is read again at pay time, so a user who has since logged out gets the
            // fragment closed with "ERROR" instead of a request.
            UserSession userSession = DataAdapter.getUserDataFromPref();
            if (userSession != null && userSession.isLogin()) {
                String cardCode = editTextPaymentPayCard_cardCode.getText().toString();
                String cardSerial = editTextPaymentPayCard_cardSerial.getText().toString();
                String cardTypeText = spinnerPaymentPayCard_CardType.getSelectedItem().toString().trim();
                String cardTypeValue = "";
                // The code is found by looking up the shown name in the text list, not by spinner
                // position. If two cards share a name, indexOf returns the first, so that card's
                // code is sent.
                int indexCardType = arrayCardTypeText.indexOf(cardTypeText);
                if (indexCardType > -1 && indexCardType < arrayCardTypeValue.size()) {
                    cardTypeValue = arrayCardTypeValue.get(indexCardType);
                }
                //CHECK VALIDATE
                if (cardTypeValue == "") {
                    // Reached when no code matched the selected name.
                    AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_require_select), " thẻ"));
                } else if (cardCode.isEmpty() || cardSerial.isEmpty()) {
                    AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
                } else {
                    //Gui len server
                    PaymentData data = new PaymentData();
                    data.setUserId(userSession.getUserId());
                    data.setUserName(userSession.getUserName());
                    data.setCardType(cardTypeValue);
                    data.setCardCode(cardCode);
                    data.setCardSerial(cardSerial);
                    data.setExtraData(intentExtraData);
                    data.setAccesstoken(DataAdapter.getAccessToken());
                    data.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                    data.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
                    String commandName = IAndroidSdkWorker.CommandName.PAYCARD.toString();
                    Command command = new Command();
                    command.setCmd(commandName);
                    command.setData(data);
                    // processFinish uses the command name set on the task to route the reply, and
                    // this fragment is registered as the delegate that receives it. The endpoint
                    // address and port come from the SDK config.
                    String messageData = command.createMessageSend();
                    SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                            VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                            messageData);
                    socketConnect.setCommandName(commandName);
                    socketConnect.setDialog(mContext);
                    socketConnect.setDelegate(PaymentCardFragment.this);
                    socketConnect.execute();
                    Helper.hideSoftKeyboard(mContext);
                }
            } else {
                fragmentClose("ERROR");
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity intent is expected to carry an IntentExtraPayment under "data". Its
        // extraData is kept and attached to every pay request.
        IntentExtraPayment intentExtraPayment = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");
        intentExtraData = intentExtraPayment.extraData;
        UserSession userSession = DataAdapter.getUserDataFromPref();
        if (userSession != null && userSession.isLogin()) {
            initCardList();
        } else {
            fragmentClose("USER_NOT_AUTHENTICATION");
        }

    }


    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);
        //doPayCard
        SocketConnectResult result = (SocketConnectResult) output;
        // valueOf throws for a name outside the enum. Only PAYCARD is handled; other commands fall
        // through with no effect.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
        ResultResponse response = new ResultResponse();
        // Every path that is not a confirmed success leaves the code at -1, and doPayCardResponse
        // acts only on 1.
        response.setCode(-1);
        response.setMessage(String.valueOf(-1));
        PaymentResult payCardResult = new PaymentResult();
        switch (eCommandName) {
            case PAYCARD:
                doPayCardProcessFinish(result, response, payCardResult);
                // Called even after a failure. resultdata is then null, but it is read only in the
                // code 1 branch.
                doPayCardResponse(response, payCardResult.resultdata);
                break;
        }
    }

    private String intentExtraData;

    private void doPayCardProcessFinish(SocketConnectResult result, ResultResponse response, PaymentResult payCardResult) {
        try {
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                PaymentResult paymentResult = gson.fromJson(dataDescrypt, PaymentResult.class);
                // A positive server status is success. The fields are copied into fresh objects
                // owned by the caller, and the inputs are cleared so the next payment starts
                // empty.
                if (paymentResult.status > 0) {
                    response.setCode(1);
                    response.setMessage(paymentResult.message);
                    payCardResult.status = paymentResult.status;
                    payCardResult.message = paymentResult.message;
                    PaymentResultData resultData = new PaymentResultData();
                    resultData.transactionid = paymentResult.resultdata.transactionid;
                    resultData.money = paymentResult.resultdata.money;
                    resultData.userid = paymentResult.resultdata.userid;
                    payCardResult.resultdata = resultData;
                    editTextPaymentPayCard_cardCode.setText("");
                    editTextPaymentPayCard_cardSerial.setText("");
                } else {
                    AndroidHelper.showDialog(mContext, getString(R.string.notice), paymentResult.message);
                    // The server message is kept on failure, but the code stays -1.
                    response.setMessage(paymentResult.message);
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                // Offline and timeout replies share one connection notice; any other socket result
                // gets a generic failure notice.
                AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
            } else {
                AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
            }
        } catch (Exception ex) {
            // Failures such as bad decryption, malformed JSON or missing resultdata land here.
            // They are logged, and the response keeps code -1.
            LogSystem.insertError(ex);
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
        }
    }

    private void doPayCardResponse(ResultResponse response, PaymentResultData payCardResultData) {
        PaymentResponseResult responseResult = new PaymentResponseResult();
        responseResult.status = response.getCode();
        responseResult.message = response.getMessage();
        // Only a successful payment (code 1) reports anything back; other codes leave the activity
        // result unchanged.
        switch (response.getCode()) {
            case 1:
                // The paid amount is passed as text; the other arguments are fixed values.
                AppsFlyerTracking.getInstance().doTrackingPayment(
                        VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId(),
                        String.valueOf(payCardResultData.money),
                        "1", "VND", "1");
                responseResult.paymentresult = payCardResultData;
                // The activity result code is the status, so it is 1 here, with the payment
                // details packed into the intent.
                mContext.setResult(responseResult.status, SDKResponseResult.getIntent(responseResult));
                AndroidHelper.showDialog(mContext, getString(R.string.notice), response.getMessage(), new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The activity closes on dismiss only if the app config was fetched and
                        // its isclosepayment flag is "1". Otherwise the user stays on the emptied
                        // form and can pay again.
                        if (ShareVariable.isGetAppConfig()
                                && ShareVariable.getAppConfigResult().data != null
                                && ShareVariable.getAppConfigResult().data.getIsclosepayment().equals("1")) {
                            mContext.finish();
                        }
                    }
                });
                break;
        }
    }
}
