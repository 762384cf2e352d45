/*
 * Shows a payment screen whose tabs each hold a child fragment for one payment method. Once the
 * activity exists, it reads extra data from the launching intent and sends a BUYITEMCONFIG command
 * through a socket task, whose reply comes back through processFinish. The reply is decrypted into
 * a config listing payment-type codes, and each known code reveals its tab button and builds that
 * tab's child fragment from the reply's data. A tab opens by swapping its fragment into a
 * placeholder frame, and activity results for the Go and IAB flows are passed on to the matching
 * child.
 */
package com.dravibex.gamesdk.fragments;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker.CommandName;
import com.dravibex.gamesdk.network.entities.BuyItemConfigData;
import com.dravibex.gamesdk.network.entities.BuyItemConfigResult;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;

public class BuyItemMasterFragment extends BaseFragment {

    /**
     * Argument keys under which the Go coin info and the IAB data from the config reply are handed
     * to the child fragments.
     */
    public static final String BUNDLE_BUY_ITEM_GO_DATA = "BUNDLE_BUY_ITEM_GO_DATA";
    public static final String BUNDLE_BUY_ITEM_IAB_DATA = "BUNDLE_BUY_ITEM_IAB_DATA";

    /* Private fragment */
    private BuyItemGoFragment buyItemGoFragment;
    /**
     * Child fragments stay null until the config reply lists their payment type; updateTab and
     * onActivityResult use them directly, so a tab should be reachable only once its fragment has
     * been built.
     */
    private BuyItemIabFragment buyItemIabFragment;
    private BuyItemUseCardFragment buyItemUseCardFragment;

    /* UI controls */
    private ImageButton button_BuyItem_Master_Card_Go;
    /**
     * The buttons start hidden. Their visibility also records which payment types the server
     * enabled, and doGetBuyItemConfigFinish reads it back to pick the first tab.
     */
    private ImageButton button_BuyItem_Master_Iab;
    private ImageButton button_BuyItem_Master_Card_Telco;

    private ArrayList<CardList> cardlist;
    /**
     * Tab ids double as fragment manager tags, which lets updateTab see whether a tab is already
     * showing; index 0 is Go, 1 is IAB, 2 is telco card.
     */
    private final String[] TAB_TITLES = {"GO", "IAB", "TELCO"};
    /**
     * Extra data taken from the launching intent and sent unchanged to the server in the config
     * request.
     */
    private String intentExtraData;

    /* View events */
    private final OnClickListener button_BuyItem_Master_Card_Go_Click = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicking the tab that is already showing changes nothing, because updateTab finds
            // its tag already present.
            updateTab(TAB_TITLES[0]);
        }
    };
    private final OnClickListener button_BuyItem_Master_Iab_Click = new OnClickListener() {

        @Override
        public void onClick(View v) {
            updateTab(TAB_TITLES[1]);
        }
    };
    private final OnClickListener button_BuyItem_Master_Card_Telco_Click = new OnClickListener() {

        @Override
        public void onClick(View v) {
            updateTab(TAB_TITLES[2]);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored here because later steps use it as the host activity, for the intent, the
        // fragment manager and the dialogs.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.com_buy_item_master, container, false);
        BaseCreateView(mView);

        /*Khoi tao các đối tượng điều khiển */
        button_BuyItem_Master_Card_Telco = (ImageButton) mView.findViewById(R.id.button_BuyItem_Master_Card_Telco);
        // Each button is wired only if the layout has it, and every one starts GONE until the
        // config reply enables its payment type.
        if (button_BuyItem_Master_Card_Telco != null) {
            button_BuyItem_Master_Card_Telco.setOnClickListener(button_BuyItem_Master_Card_Telco_Click);
            button_BuyItem_Master_Card_Telco.setVisibility(View.GONE);
        }

        button_BuyItem_Master_Card_Go = (ImageButton) mView.findViewById(R.id.button_BuyItem_Master_Card_Go);
        if (button_BuyItem_Master_Card_Go != null) {
            button_BuyItem_Master_Card_Go.setOnClickListener(button_BuyItem_Master_Card_Go_Click);
            button_BuyItem_Master_Card_Go.setVisibility(View.GONE);
        }

        button_BuyItem_Master_Iab = (ImageButton) mView.findViewById(R.id.button_BuyItem_Master_Iab);
        if (button_BuyItem_Master_Iab != null) {
            button_BuyItem_Master_Iab.setOnClickListener(button_BuyItem_Master_Iab_Click);
            button_BuyItem_Master_Iab.setVisibility(View.GONE);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the IntentExtraPayment the launching activity put under "data"; only its extraData
        // is kept.
        IntentExtraPayment intentExtraPayment = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");
        intentExtraData = intentExtraPayment.extraData;

        // The request goes out only after intentExtraData is set, since the request carries it.
        initBuyItemConfig();
    }

    private void initBuyItemConfig() {
        /* tạo message gửi đến máy chủ */

        String commandName = CommandName.BUYITEMCONFIG.toString();

        BuyItemConfigData commandData = new BuyItemConfigData();
        commandData.setAcessstoken(DataAdapter.getAccessToken());
        // The OS type is sent as the fixed string "1", and the version is the host app's version
        // code as text.
        commandData.setOstype("1");
        commandData.setVersion(String.valueOf(AndroidHelper.getVersionCode(mContext)));
        commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
        commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
        commandData.setExtradata(intentExtraData);

        /* Khởi tạo đối tượng command */
        Command command = new Command();
        command.setCmd(commandName);
        command.setData(commandData);

        /* biến đổi command sang thông điệp dạng json */
        String messageData = command.createMessageSend();

        // The task connects to the configured endpoint, shows a dialog on mContext while it runs,
        // and reports back to this fragment's processFinish with the command name so the reply can
        // be routed.
        SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().
                getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
        socketConnect.setCommandName(commandName);
        socketConnect.setDialog(mContext);
        socketConnect.setDelegate(this);
        socketConnect.execute();
    }

    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);

        SocketConnectResult result = (SocketConnectResult) output;
        // CommandName.valueOf throws if the name is not a constant of that enum; any name other
        // than BUYITEMCONFIG matches no case and is ignored.
        CommandName eCommandName = CommandName.valueOf(commandName);
        switch (eCommandName) {
            case BUYITEMCONFIG:
                doGetBuyItemConfigFinish(result);
                break;
        }
    }

    private void doGetBuyItemConfigFinish(SocketConnectResult result) {
        /* Process when get buyitem config completed */
        try {
            // There are three outcomes: success parses the config, offline or timeout shows the
            // connect-fail notice, and any other code shows a generic failure; each failure closes
            // the fragment with the shown message once its dialog is dismissed.
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                // lấy về data trả về từ máy chủ
                String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();
                final BuyItemConfigResult buyItemConfigResult = gson.fromJson(dataDescrypt, BuyItemConfigResult.class);

                // Tabs are built only when status is positive and configdata is non-empty;
                // otherwise the server's own message is shown and passed to fragmentClose.
                if (buyItemConfigResult.status > 0 && !buyItemConfigResult.configdata.isEmpty()) {

                    // configdata is a comma-separated list of codes. For example, "2,,1" splits
                    // into "2", "" and "1": the blank entry is skipped, then the Go tab and the
                    // telco tab are enabled. Codes with no case are ignored, and a repeated code
                    // builds its fragment again.
                    String[] resultData = buyItemConfigResult.configdata.split(",");
                    for (String paymentType : resultData) {

                        if (paymentType.trim().equals("")) {
                            continue;
                        }

                        switch (Integer.parseInt(paymentType)) {
                            case 1: {/* The cao dien thoai */
                                button_BuyItem_Master_Card_Telco.setVisibility(View.VISIBLE);

                                // The telco card list is kept in a field and also passed to the
                                // card fragment under the key "cardlist".
                                cardlist = buyItemConfigResult.cards;

                                buyItemUseCardFragment = new BuyItemUseCardFragment();
                                Bundle cardBundle = new Bundle();
                                cardBundle.putSerializable("cardlist", cardlist);
                                buyItemUseCardFragment.setArguments(cardBundle);

                                break;
                            }
                            case 2: {/* Su dung sysgem coin: go coin*/
                                button_BuyItem_Master_Card_Go.setVisibility(View.VISIBLE);

                                buyItemGoFragment = new BuyItemGoFragment();
                                Bundle goBundle = new Bundle();
                                goBundle.putSerializable(BUNDLE_BUY_ITEM_GO_DATA, buyItemConfigResult.gocoininfo);
                                buyItemGoFragment.setArguments(goBundle);
                                break;
                            }
                            case 3: {/* Su dung credit card */
                                button_BuyItem_Master_Iab.setVisibility(View.VISIBLE);

                                buyItemIabFragment = new BuyItemIabFragment();
                                Bundle iabBundle = new Bundle();
                                iabBundle.putSerializable(BUNDLE_BUY_ITEM_IAB_DATA, buyItemConfigResult.iapdata);
                                buyItemIabFragment.setArguments(iabBundle);
                                break;
                            }
                        }

                    }

                    // The first tab follows a fixed priority of Go, then telco, then IAB, whatever
                    // the order in configdata; for example, "3,1" opens telco. If no button is
                    // visible, no tab opens.
                    if (button_BuyItem_Master_Card_Go.getVisibility() == View.VISIBLE) {
                        updateTab(TAB_TITLES[0]);
                    } else if (button_BuyItem_Master_Card_Telco.getVisibility() == View.VISIBLE) {
                        updateTab(TAB_TITLES[2]);
                    } else if (button_BuyItem_Master_Iab.getVisibility() == View.VISIBLE) {
                        updateTab(TAB_TITLES[1]);
                    }

                } else {
                    AndroidHelper.showDialog(mContext, buyItemConfigResult.message, new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            fragmentClose(buyItemConfigResult.message);
                        }
                    });
                }
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                AndroidHelper.showDialog(mContext, this.getString(R.string.notice_connect_to_server_fail), new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fragmentClose(getString(R.string.notice_connect_to_server_fail));
                    }
                });
            } else {
                AndroidHelper.showDialog(mContext, this.getString(R.string.action_fail), new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fragmentClose(getString(R.string.action_fail));
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while decrypting, parsing or building tabs, such as a code that
            // Integer.parseInt rejects, is logged and handled like a generic failure.
            Log.e("VTC-SDK", String.valueOf(e.getMessage()));
            AndroidHelper.showDialog(mContext, this.getString(R.string.action_fail), new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    fragmentClose(getString(R.string.action_fail));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a Go top-up or an IAB purchase reach this fragment and
        // are passed on by request code to the child that started them; other codes go only to
        // super.
        switch (requestCode) {
            case BuyItemGoFragment.REQUEST_CODE_TOPUP_GO:
                buyItemGoFragment.onActivityResult(requestCode, resultCode, data);
                break;

            case BuyItemIabFragment.REQUEST_CODE_BUY_ITEM_IAB:
                buyItemIabFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void updateTab(String tabId) {

        // This is the activity's fragment manager, so the tag lookup covers every fragment in the
        // activity, not just this one's children.
        FragmentManager fm = mContext.getFragmentManager();
        // If a fragment with this tag already exists, nothing changes, including the icons.
        if (fm.findFragmentByTag(tabId) == null) {

            // All three icons are reset to off before the chosen one is set to on, so after a
            // switch only one tab shows as selected.
            button_BuyItem_Master_Card_Go.setImageResource(R.drawable.icon_button_gocoin_off);
            button_BuyItem_Master_Iab.setImageResource(R.drawable.icon_button_creditcard_off);
            button_BuyItem_Master_Card_Telco.setImageResource(R.drawable.icon_button_thecao_off);

            if (TAB_TITLES[0].equals(tabId)) {
                // replace removes whatever occupied the placeholder; because the transaction is
                // not added to the back stack, Back does not step through tabs.
                fm.beginTransaction().replace(R.id.frameLayout_BuyItem_Master_PlaceHolder, buyItemGoFragment, tabId).commit();
                button_BuyItem_Master_Card_Go.setImageResource(R.drawable.icon_button_gocoin_on);
            } else if (TAB_TITLES[1].equals(tabId)) {
                fm.beginTransaction().replace(R.id.frameLayout_BuyItem_Master_PlaceHolder, buyItemIabFragment, tabId).commit();
                button_BuyItem_Master_Iab.setImageResource(R.drawable.icon_button_creditcard_on);
            } else if (TAB_TITLES[2].equals(tabId)) {
                fm.beginTransaction().replace(R.id.frameLayout_BuyItem_Master_PlaceHolder, buyItemUseCardFragment, tabId).commit();
                button_BuyItem_Master_Card_Telco.setImageResource(R.drawable.icon_button_thecao_on);
            }
        }
    }

}
