/*
 * Collects a card type, card code and serial from the user, sends them as a PAYCARD command
 * through a socket task, and reports the decrypted outcome back to the hosting activity. The card
 * list and item id come from the fragment arguments. onActivityCreated checks the stored session,
 * then fills the spinner through initCardList, which also enables the pay button. The click
 * handler builds a PaymentData, wraps it in a Command and runs SocketConnectAsyncTask with this
 * fragment as delegate, so the reply arrives in processFinish. There, doPayCardProcessFinish fills
 * a ResultResponse and a BuyItemResult, and doPayCardResponse acts on them only when the code was
 * set to 1.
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
import com.dravibex.gamesdk.network.entities.BuyItemResult;
import com.dravibex.gamesdk.network.entities.BuyItemResultData;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.PaymentData;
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

public class BuyItemUseCardFragment extends BaseFragment {

    /**
     * Argument key for the id of the item being bought; initCardList reads it and the success path
     * passes it to payment tracking.
     */
    public static String BUNDLE_ARGS_NAME_ITEM_ID = "BUNDLE_ARGS_NAME_ITEM_ID";

    //region context view field variable
    private Spinner spinner_BuyItem_PayCard_CardType;
    /**
     * Button that shows the chosen card name and opens the spinner's dropdown when tapped, while
     * the spinner holds the actual selection.
     */
    private Button button_BuyItem_PayCard_CardType;
    /**
     * Submits the payment; initView disables it and only a successful pass of initCardList enables
     * it.
     */
    private Button button_BuyItem_PayCard_payCard;
    private EditText editText_BuyItem_PayCard_cardCode;
    private EditText editText_BuyItem_PayCard_cardSerial;
    //endregion

    private ArrayList<String> arrayCardTypeText;
    /**
     * Parallel to arrayCardTypeText: both lists are filled in the same loop, so index i of the
     * names matches index i of the card codes.
     */
    private ArrayList<String> arrayCardTypeValue;

    private String itemId;

    //extra
    private String intentExtraData;

    //region lifecycle view function
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is later used as an activity (getIntent, setResult, finish), so it is captured
        // from getActivity here.
        mContext = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Helper.hideSoftKeyboard(mContext);

        //save data before reload layout
        int selectedItemIndex = 0;
        // Keeps the selected position so it can be restored on the spinner of the new layout.
        if (spinner_BuyItem_PayCard_CardType.getCount() >= 0) {
            selectedItemIndex = spinner_BuyItem_PayCard_CardType.getSelectedItemPosition();
        }
        String card_code = editText_BuyItem_PayCard_cardCode.getText().toString();
        String card_serial = editText_BuyItem_PayCard_cardSerial.getText().toString();

        // The fragment's root view is reused as the container, and its children are swapped for
        // the layout that matches the new orientation.
        ViewGroup parent = (ViewGroup) getView();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_buyitem_paycard_l, parent, false);
        } else {
            mView = inflater.inflate(R.layout.com_buyitem_paycard, parent, false);
        }

        // Old children are removed before the new tree is added, so only one layout stays on
        // screen.
        parent.removeAllViews();
        parent.addView(mView);

        // initView rebinds every widget field to the new tree and disables the pay button;
        // initCardList then rebuilds the adapter and enables the button again, so these two calls
        // must run in this order.
        initView(mView);

        initCardList();

        // Restored only after initCardList has set the adapter, because the new spinner has no
        // items before that.
        spinner_BuyItem_PayCard_CardType.setSelection(selectedItemIndex);
        editText_BuyItem_PayCard_cardCode.setText(card_code);
        editText_BuyItem_PayCard_cardSerial.setText(card_serial);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both layout variants must supply the view ids that initView looks up; only the two
        // buttons are null-checked, so the spinner and edit texts are required.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_buyitem_paycard_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_buyitem_paycard, container, false);
        }

        // Binds the fields and leaves the pay button disabled; onActivityCreated loads the cards
        // later.
        initView(mView);

        return mView;
    }
    //endregion

    private void initView(View view) {
        spinner_BuyItem_PayCard_CardType = (Spinner) view.findViewById(R.id.spinner_BuyItem_PayCard_CardType);

        button_BuyItem_PayCard_payCard = (Button) view
                .findViewById(R.id.button_BuyItem_PayCard_payCard);
        // A layout without these buttons is tolerated here, though other methods call them without
        // a null check.
        if (button_BuyItem_PayCard_payCard != null) {
            button_BuyItem_PayCard_payCard
                    .setOnClickListener(button_BuyItem_PayCard_payCard_doPayCard_clickListener);
            button_BuyItem_PayCard_payCard.setEnabled(false);
        }

        button_BuyItem_PayCard_CardType = (Button) view.findViewById(R.id.button_BuyItem_PayCard_CardType);
        if(button_BuyItem_PayCard_CardType != null) {
            button_BuyItem_PayCard_CardType.setOnClickListener(button_BuyItem_PayCard_CardType_Click);
        }

        editText_BuyItem_PayCard_cardCode = (EditText) view.findViewById(R.id.editText_BuyItem_PayCard_cardCode);
        editText_BuyItem_PayCard_cardSerial = (EditText) view.findViewById(R.id.editText_BuyItem_PayCard_cardSerial);

        // Hands the inflated view to the base class after all fields are bound.
        BaseCreateView(view);
    }

    private void initCardList() {
        try {
            this.itemId = getArguments().getString(BUNDLE_ARGS_NAME_ITEM_ID);
            // If the arguments or the "cardlist" entry are missing, the loop below throws on null
            // and the catch leaves the pay button disabled.
            ArrayList<CardList> cardList = (ArrayList<CardList>) getArguments().getSerializable("cardlist");

            arrayCardTypeText = new ArrayList<String>();
            arrayCardTypeValue = new ArrayList<String>();

            for (CardList cardRow : cardList) {
                arrayCardTypeText.add(cardRow.getCardname());
                arrayCardTypeValue.add(cardRow.getCardcode());
            }

            // The spinner shows the names; the matching codes stay in arrayCardTypeValue for
            // lookup at submit time.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, arrayCardTypeText);
            adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);

            if (spinner_BuyItem_PayCard_CardType != null) {
                spinner_BuyItem_PayCard_CardType.setAdapter(adapter);
                spinner_BuyItem_PayCard_CardType
                        .setOnItemSelectedListener(spinner_BuyItem_PayCard_CardType_ItemSelect);
            }

            // Reached only when the whole list was built; any exception above goes to the catch
            // instead.
            button_BuyItem_PayCard_payCard.setEnabled(true);
        } catch (Exception ex) {
            button_BuyItem_PayCard_payCard.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The hosting activity's intent must carry an IntentExtraPayment under "data"; its
        // extraData is sent with every payment request.
        IntentExtraPayment data = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");
        intentExtraData = data.extraData;

        UserSession userSession = DataAdapter.getUserDataFromPref();
        // Cards are loaded only for a logged-in session; otherwise the fragment closes with the
        // given code string.
        if (userSession != null && userSession.isLogin()) {
            initCardList();
        } else {
            fragmentClose("USER_NOT_AUTHENTICATION");
        }
    }

    private final AdapterView.OnItemSelectedListener spinner_BuyItem_PayCard_CardType_ItemSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Copies the selected name onto the button so it always shows the current choice.
            button_BuyItem_PayCard_CardType.setText(parent.getSelectedItem().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final View.OnClickListener button_BuyItem_PayCard_CardType_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the spinner's dropdown as if the spinner itself had been tapped.
            spinner_BuyItem_PayCard_CardType.performClick();
        }
    };

    //region button event handler
    private final View.OnClickListener button_BuyItem_PayCard_payCard_doPayCard_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The session is read again at click time, so a logout since the view opened closes
            // the fragment instead of paying.
            UserSession userSession = DataAdapter.getUserDataFromPref();
            if (userSession == null || !userSession.isLogin()) {
                fragmentClose("ERROR");
            } else {
                String cardSerial, cardCode, cardTypeText, cardType, userId, userName;
                cardCode = editText_BuyItem_PayCard_cardCode.getText().toString();
                cardSerial = editText_BuyItem_PayCard_cardSerial.getText().toString();
                // For example, with names [A, B] and codes [x, y], selecting B gives indexOf 1 and
                // cardType y.
                cardTypeText = spinner_BuyItem_PayCard_CardType.getSelectedItem().toString().trim();

                //find value of cardTypeText
                cardType = "";
                int indexCardType = arrayCardTypeText.indexOf(cardTypeText);
                // -1 means the name was not found; the size check keeps the index inside the codes
                // list.
                if (indexCardType > -1 && indexCardType < arrayCardTypeValue.size()) {
                    cardType = arrayCardTypeValue.get(indexCardType);
                }

                userId = userSession.getUserId();
                userName = userSession.getUserName();

                // An empty cardType means no code was found for the selection, so a dialog asks
                // the user to pick a card instead of sending.
                if (cardType == "") {
                    AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_require_select), " thẻ"));
                } else if (!cardCode.isEmpty() && !cardSerial.isEmpty()) {

                    //request to socket connect
                    PaymentData dataPaycard = new PaymentData();
                    // The request carries the user, the three card fields, the intent extra, the
                    // access token and the app and cp ids from the SDK config.
                    dataPaycard.setUserId(userId);
                    dataPaycard.setUserName(userName);
                    dataPaycard.setCardType(cardType);
                    dataPaycard.setCardCode(cardCode);
                    dataPaycard.setCardSerial(cardSerial);
                    dataPaycard.setExtraData(intentExtraData);
                    dataPaycard.setAccesstoken(DataAdapter.getAccessToken());
                    dataPaycard.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
                    dataPaycard.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

                    // The same name goes into the command and the task; processFinish turns it
                    // back into the enum with valueOf.
                    String commandName = IAndroidSdkWorker.CommandName.PAYCARD.toString();
                    Command command = new Command();
                    command.setCmd(commandName);
                    command.setData(dataPaycard);
                    // Builds the outgoing message from the command and its payment data.
                    String msgSend = command.createMessageSend();

                    SocketConnectAsyncTask socketConnect
                            = new SocketConnectAsyncTask(
                            VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp()
                            , VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), msgSend);
                    socketConnect.setCommandName(commandName);
                    socketConnect.setDialog(mContext);
                    // The task reports back to this fragment, so the reply is handled in
                    // processFinish.
                    socketConnect.setDelegate(BuyItemUseCardFragment.this);

                    // The task runs asynchronously; the handler returns at once and the card
                    // inputs are cleared only on success.
                    socketConnect.execute();

                    Helper.hideSoftKeyboard(mContext);
                } else {
                    AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
                }
            }
        }
    };
    //endregion

    //region check network response
    @Override
    public void processFinish(String commandName, Object outputObj) {
        super.processFinish(commandName, outputObj);

        // The task's output is expected to be a SocketConnectResult.
        SocketConnectResult outputObject = (SocketConnectResult) outputObj;

        // valueOf throws IllegalArgumentException for a name that is not an enum constant.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
        ResultResponse resultProcess = new ResultResponse();
        // Code -1 is the default failure; only the success branch of doPayCardProcessFinish sets
        // it to 1.
        resultProcess.setCode(-1);
        resultProcess.setMessage(String.valueOf(-1));
        // Its resultdata stays as constructed unless the server reports success, and
        // doPayCardResponse reads it only under code 1.
        BuyItemResult buyItemResult = new BuyItemResult();

        switch (eCommandName) {
            case PAYCARD:
                doPayCardProcessFinish(outputObject, resultProcess, buyItemResult);
                // Runs after doPayCardProcessFinish has filled both objects.
                doPayCardResponse(resultProcess, buyItemResult.resultdata);
                break;
            default:
                break;
        }
    }

    private void doPayCardProcessFinish(SocketConnectResult outputObject, ResultResponse resultProcess, BuyItemResult buyItemResult) {
        try {

            if (outputObject.Code == Enums.SocketConnectResult.SUCCESS) {
                // Data is cast to a String, decrypted with TripleDES, then parsed as JSON into
                // BuyItemResult.
                String dataDecrypt = TripleDES.decrypt((String) outputObject.Data, "YOUR_TRIPLEDES_KEY");

                Gson gson = new Gson();
                BuyItemResult data = gson.fromJson(dataDecrypt, BuyItemResult.class);
                // A status above zero counts as success; zero or below shows the server's message
                // and leaves the code at -1.
                if (data.status > 0) {
                    resultProcess.setCode(1);
                    resultProcess.setMessage(data.message);

                    buyItemResult.status = data.status;
                    buyItemResult.message = data.message;
                    // Only three fields are copied; if the reply has no resultdata, the access
                    // throws and the catch reports action_fail.
                    BuyItemResultData buyItemResultData = new BuyItemResultData();
                    buyItemResultData.transactionid = data.resultdata.transactionid;
                    buyItemResultData.money = data.resultdata.money;
                    buyItemResultData.userid = data.resultdata.userid;

                    buyItemResult.resultdata = buyItemResultData;

                    // The card inputs are cleared only after a successful purchase; every failure
                    // path leaves them as typed.
                    editText_BuyItem_PayCard_cardCode.setText("");
                    editText_BuyItem_PayCard_cardSerial.setText("");
                } else {
                    AndroidHelper.showDialog(mContext, getString(R.string.notice), data.message);
                    resultProcess.setMessage(data.message);
                }
            } else if (outputObject.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
                    || outputObject.Code == Enums.SocketConnectResult.TIME_OUT) {
                // Offline or timeout gives the connection-failure message; any other socket code
                // falls to the generic action_fail below.
                resultProcess.setMessage(getString(R.string.notice_connect_to_server_fail));
                AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
            } else {
                AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
                resultProcess.setMessage(getString(R.string.action_fail));
            }
        } catch (Exception error) {
            // Errors from decrypting, parsing or copying are logged, and the code stays -1.
            LogSystem.insertError(error);
            AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
            resultProcess.setMessage(getString(R.string.action_fail));
        }
    }

    private void doPayCardResponse(ResultResponse resultProcess, BuyItemResultData buyItemResult) {
        BuyItemResponseResult response = new BuyItemResponseResult();

        // Status equals the code, so the activity result code is 1 on success.
        response.status = resultProcess.getCode();
        response.message = resultProcess.getMessage();
        switch (resultProcess.getCode()) {
            case 1:
                // money is turned into text with String.valueOf and sent with the item id from the
                // arguments.
                AppsFlyerTracking.getInstance().doTrackingPayment(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId(), String.valueOf(buyItemResult.money), this.itemId, "VND", "1");

                response.buyitemresult = buyItemResult;

                // The result is set before the dialog, so it is already in place whenever the
                // activity finishes.
                mContext.setResult(response.status, SDKResponseResult.getIntent(response));
                // Whether to close is decided only when the success dialog is dismissed.
                AndroidHelper.showDialog(mContext, getString(R.string.notice), resultProcess.getMessage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //check config close sdk when buy item
                        if (ShareVariable.isGetAppConfig()
                                && ShareVariable.getAppConfigResult().data != null
                                && ShareVariable.getAppConfigResult().data.getIsclosepayment().equals("1")) {
                            // Closes the hosting activity only when the app config was fetched and
                            // its isclosepayment flag equals "1"; otherwise the user stays on the
                            // form.
                            mContext.finish();
                        }
                    }
                });
                break;
            // For any other code no activity result is set here; doPayCardProcessFinish has
            // already shown the error dialog.
            default:
                break;
        }
    }
    //endregion
}
