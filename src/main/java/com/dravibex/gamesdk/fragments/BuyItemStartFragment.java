/*
 * Runs the item-purchase entry screen, which asks the server which payment methods an item
 * supports and offers one button per method. onActivityCreated reads the payment extra from the
 * launching intent and sends a BUYITEMCONFIG command through SocketConnectAsyncTask, with this
 * fragment as the delegate. processFinish routes the reply to doGetBuyItemConfigFinish, which
 * decrypts and parses it, stores it in mBuyItemConfigResult and passes it to
 * _displayBuyItemConfig. That method adds the buttons and builds the child fragments that
 * updateTab later swaps into the activity's content area. onConfigurationChanged rebuilds the
 * layout and replays the stored result, so the buttons survive rotation.
 */
package com.dravibex.gamesdk.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.BuyItemConfigData;
import com.dravibex.gamesdk.network.entities.BuyItemConfigResult;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;

public class BuyItemStartFragment extends BaseFragment {
    /**
     * Argument keys under which the Go and IAB child fragments receive their slice of the server
     * config.
     */
    public final static String BUNDLE_BUY_ITEM_GO_DATA = "BUNDLE_BUY_ITEM_GO_DATA";
    public final static String BUNDLE_BUY_ITEM_IAB_DATA = "BUNDLE_BUY_ITEM_IAB_DATA";

    /**
     * These titles serve both as tab identifiers and as the fragment-manager tags passed to
     * replace, so updateTab can find an already shown payment fragment by name.
     */
    private final String[] TAB_TITLES = {"TELCO", "GO", "IAB"};
    private LinearLayout linearLayout_BuyItemStart_Select_Group;
    private Button button_BuyItem_Start_Telco, button_BuyItem_Start_Go, button_BuyItem_Start_Iab;

    private String intentExtraData;
    /**
     * Last parsed server reply, kept so onConfigurationChanged can rebuild the buttons without
     * sending the request again; it stays null until a successful reply is parsed.
     */
    private BuyItemConfigResult mBuyItemConfigResult;

    private ArrayList<CardList> cardlist;
    /**
     * Each child fragment is created only when its payment code appears in the config, so a field
     * stays null if the server did not offer that method.
     */
    private BuyItemGoFragment buyItemGoFragment;
    private BuyItemIabFragment buyItemIabFragment;
    private BuyItemUseCardFragment buyItemUseCardFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext holds the hosting activity and is used later for its intent, its fragment
        // manager and dialogs.
        mContext = getActivity();
        cardlist = new ArrayList<CardList>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Swaps in the layout for the new orientation inside the fragment's current root view,
        // using the inherited inflater field rather than a method parameter.
        Helper.hideSoftKeyboard(mContext);
        ViewGroup container = (ViewGroup) getView();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_buyitem_start_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_buyitem_start, container, false);
        }
        // initView empties the button group of the new layout, so the stored config is replayed
        // afterwards to add the buttons again; while the request is still pending nothing is
        // replayed and the later reply fills the group.
        container.removeAllViews();

        container.addView(mView);
        initView(mView);

        if (mBuyItemConfigResult != null)
            _displayBuyItemConfig(mBuyItemConfigResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Portrait and landscape use separate layouts; both must contain
        // linearLayout_BuyItemStart_Select_Group or initView fails.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.com_buyitem_start_l, container, false);
        } else {
            mView = inflater.inflate(R.layout.com_buyitem_start, container, false);
        }

        initView(mView);
        return mView;
    }

    private final void initView(View mView) {
        linearLayout_BuyItemStart_Select_Group = (LinearLayout) mView.findViewById(R.id.linearLayout_BuyItemStart_Select_Group);
        // Starts from an empty group because addButtonSelect only appends and never checks for an
        // existing button.
        linearLayout_BuyItemStart_Select_Group.removeAllViews();

        BaseCreateView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expects the launching intent to carry an IntentExtraPayment under "data"; its extraData
        // is sent to the server unchanged.
        IntentExtraPayment intentExtraPayment = (IntentExtraPayment) mContext.getIntent().getSerializableExtra("data");

        intentExtraData = intentExtraPayment.extraData;

        initBuyItemConfig();
    }

    private final void initBuyItemConfig() {
        String commandName = IAndroidSdkWorker.CommandName.BUYITEMCONFIG.toString();
        BuyItemConfigData commandData = new BuyItemConfigData();
        commandData.setAcessstoken(DataAdapter.getAccessToken());
        commandData.setOstype("1");
        // The app's version code goes with the access token and the app and CP ids from the SDK
        // config, so the server can tailor the method list.
        commandData.setVersion(String.valueOf(AndroidHelper.getVersionCode(mContext)));
        commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
        commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

        commandData.setExtradata(intentExtraData);

        Command command = new Command();
        command.setCmd(commandName);
        command.setData(commandData);
        // The command is serialized once here and sent by the async task to the endpoint IP and
        // port from the SDK config.
        String messageData = command.createMessageSend();
        SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(
                VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(),
                VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(),
                messageData);


        socketConnect.setCommandName(commandName);
        // The task receives the activity so it can show a dialog while the request runs.
        socketConnect.setDialog(mContext);
        // With this fragment as the delegate, the reply comes back through processFinish with
        // commandName as the routing key.
        socketConnect.setDelegate(this);
        socketConnect.execute();
    }

    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);

        SocketConnectResult result = (SocketConnectResult) output;
        // valueOf throws for a name that is not a CommandName constant; only BUYITEMCONFIG is
        // handled, and any other known command is ignored.
        IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
        switch (eCommandName) {
            case BUYITEMCONFIG:
                doGetBuyItemConfigFinish(result);
                break;
            default:
                break;
        }
    }

    private final void _displayBuyItemConfig(BuyItemConfigResult buyItemConfigResult) {
        // A non-positive status or an empty configdata counts as refusal: the server's message is
        // shown and, on dismiss, the fragment closes with that same message.
        if (buyItemConfigResult.status > 0 && !buyItemConfigResult.configdata.isEmpty()) {

            // configdata is a comma-separated list of method codes; for example "1,,3" yields "1",
            // "", "3", and the empty entry is skipped.
            String[] resultData = buyItemConfigResult.configdata.split(",");
            int NumberOfConfig = 0;
            for (String paymentType : resultData) {
                if (paymentType.trim().equals(""))
                    continue;

                // Code 1 is the card tab, 2 is Go and 3 is IAB; unknown codes are ignored and not
                // counted. A non-integer entry throws, and the catch in doGetBuyItemConfigFinish
                // shows action_fail.
                switch (Integer.parseInt(paymentType)) {
                    case 1:
                        addButtonSelect(TAB_TITLES[0]);

                        // The card fragment receives the server card list and the item id; the Go
                        // and IAB branches below pass the item id with their own data in the same
                        // way.
                        cardlist = buyItemConfigResult.cards;
                        buyItemUseCardFragment = new BuyItemUseCardFragment();
                        Bundle bundleCard = new Bundle();
                        bundleCard.putSerializable("cardlist", cardlist);
                        bundleCard.putString(BuyItemUseCardFragment.BUNDLE_ARGS_NAME_ITEM_ID, buyItemConfigResult.itemdata.itemid);
                        buyItemUseCardFragment.setArguments(bundleCard);

                        NumberOfConfig++;
                        break;
                    case 2:
                        addButtonSelect(TAB_TITLES[1]);

                        buyItemGoFragment = new BuyItemGoFragment();
                        Bundle bundleGo = new Bundle();
                        bundleGo.putSerializable(BUNDLE_BUY_ITEM_GO_DATA, buyItemConfigResult.gocoininfo);
                        bundleGo.putString(BuyItemGoFragment.BUNDLE_ARGS_NAME_ITEM_ID, buyItemConfigResult.itemdata.itemid);
                        buyItemGoFragment.setArguments(bundleGo);

                        // A repeated code counts twice, so "2,2" adds two Go buttons, and the
                        // second fragment replaces the first in the field while the count reaches
                        // 2.
                        NumberOfConfig++;
                        break;
                    case 3:
                        addButtonSelect(TAB_TITLES[2]);

                        buyItemIabFragment = new BuyItemIabFragment();
                        Bundle bundleIab = new Bundle();
                        bundleIab.putSerializable(BUNDLE_BUY_ITEM_IAB_DATA, buyItemConfigResult.iapdata);
                        bundleIab.putString(BuyItemIabFragment.BUNDLE_ARGS_NAME_ITEM_ID, buyItemConfigResult.itemdata.itemid);
                        buyItemIabFragment.setArguments(bundleIab);


                        NumberOfConfig++;
                        break;
                    default:
                        break;
                }
            }

            // With a single payment method, open it directly without adding to the back stack
            if (NumberOfConfig == 1) {
                // The first non-null button, checked Telco, then Go, then IAB, decides which
                // fragment opens; for configdata "2" only the Go button exists, so updateTab("GO",
                // false) runs.
                if (button_BuyItem_Start_Telco != null) {
                    updateTab(TAB_TITLES[0], false);
                } else if (button_BuyItem_Start_Go != null) {
                    updateTab(TAB_TITLES[1], false);
                } else if (button_BuyItem_Start_Iab != null) {
                    updateTab(TAB_TITLES[2], false);
                }
            }

        } else {
            AndroidHelper.showDialog(mContext, buyItemConfigResult.message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    fragmentClose(buyItemConfigResult.message);
                }
            });
        }
    }

    private final void doGetBuyItemConfigFinish(SocketConnectResult result) {
        try {
            // Only SUCCESS carries a payload; offline and timeout show the connect-failure notice,
            // every other code shows action_fail, and each dialog closes the fragment on dismiss.
            if (result.Code == Enums.SocketConnectResult.SUCCESS) {
                // The payload is a TripleDES-encrypted string that must decrypt to the JSON form
                // of BuyItemConfigResult.
                String jsonData = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
                Gson gson = new Gson();

                SDKDebug.e("doGetBuyItemConfigFinish: "+jsonData);

                // Stored before display so a rotation after this point can replay it.
                mBuyItemConfigResult = gson.fromJson(jsonData, BuyItemConfigResult.class);

                _displayBuyItemConfig(mBuyItemConfigResult);
            } else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
                AndroidHelper.showDialog(mContext, this.getString(R.string.notice_connect_to_server_fail), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fragmentClose(getString(R.string.notice_connect_to_server_fail));
                    }
                });
            } else {
                AndroidHelper.showDialog(mContext, this.getString(R.string.action_fail), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fragmentClose(getString(R.string.action_fail));
                    }
                });
            }
        } catch (Exception ex) {
            // Decryption, parsing and display errors all end here, so any failure in handling the
            // reply closes the screen after the action_fail dialog.
            Log.e("VTC-SDK", String.valueOf(ex.getMessage()));
            AndroidHelper.showDialog(mContext, this.getString(R.string.action_fail), new DialogInterface.OnDismissListener() {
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
        // The activity gets results from top-up and in-app billing screens; each result goes to
        // the child fragment that owns its request code, and other codes are dropped.
        switch (requestCode) {
            case BuyItemGoFragment.REQUEST_CODE_TOPUP_GO:
                buyItemGoFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case BuyItemIabFragment.REQUEST_CODE_BUY_ITEM_IAB:
                buyItemIabFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void updateTab(String tabId) {
        // Button clicks push onto the back stack so that Back returns to this selection screen.
        updateTab(tabId, true);
    }

    private void updateTab(String tabId, Boolean isBackStack) {
        FragmentManager fm = mContext.getFragmentManager();
        // When a fragment with this tag is already attached, nothing happens, which also keeps a
        // rotation replay from committing the single-method tab twice.
        Fragment existedFragment = fm.findFragmentByTag(tabId);

        // The payment fragment replaces the whole activity content view, not a container inside
        // this fragment's layout.
        final int layoutId = android.R.id.content;

        if (existedFragment == null) {
            FragmentTransaction fragmentTransaction = null;
            if (TAB_TITLES[0].equals(tabId)) {
                fragmentTransaction = fm.beginTransaction().replace(layoutId, buyItemUseCardFragment, tabId);
            } else if (TAB_TITLES[1].equals(tabId)) {
                fragmentTransaction = fm.beginTransaction().replace(layoutId, buyItemGoFragment, tabId);
            } else if (TAB_TITLES[2].equals(tabId)) {
                fragmentTransaction = fm.beginTransaction().replace(layoutId, buyItemIabFragment, tabId);
            }

            if (fragmentTransaction != null) {
                // isBackStack is false only for the automatic single-method open, so Back then
                // leaves the flow instead of showing a selection screen with one choice.
                if(isBackStack)
                    fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
            }
        }
    }

    private final View.OnClickListener button_BuyItem_Start_Telco_Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateTab(TAB_TITLES[0]);
        }
    };

    private final View.OnClickListener button_BuyItem_Start_Go_Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateTab(TAB_TITLES[1]);
        }
    };

    private final View.OnClickListener button_BuyItem_Start_Iab_Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateTab(TAB_TITLES[2]);
        }
    };

    private final void addButtonSelect(String name) {
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Equal weights of 0.33 let up to three buttons share the group's width evenly.
        layoutParams.weight = 0.33f;

        if (name.equals(TAB_TITLES[0])) {
            LinearLayout linearLayout;
            linearLayout = (LinearLayout) inflater.inflate(R.layout.com_ui_payment_button_telco, null);
            // Each button layout must tag its Button with "BUTTON"; this lookup is how the click
            // listener and the null checks in _displayBuyItemConfig find it.
            button_BuyItem_Start_Telco = (Button) linearLayout.findViewWithTag("BUTTON");

            button_BuyItem_Start_Telco.setOnClickListener(button_BuyItem_Start_Telco_Click);
            linearLayout_BuyItemStart_Select_Group.addView(linearLayout, layoutParams);

        } else if (name.equals(TAB_TITLES[1])) {
            LinearLayout linearLayout;
            linearLayout = (LinearLayout) inflater.inflate(R.layout.com_ui_payment_button_go, null);
            button_BuyItem_Start_Go = (Button) linearLayout.findViewWithTag("BUTTON");

            button_BuyItem_Start_Go.setOnClickListener(button_BuyItem_Start_Go_Click);
            linearLayout_BuyItemStart_Select_Group.addView(linearLayout, layoutParams);

        } else if (name.equals(TAB_TITLES[2])) {
            LinearLayout linearLayout;
            linearLayout = (LinearLayout) inflater.inflate(R.layout.com_ui_payment_button_iab, null);
            button_BuyItem_Start_Iab = (Button) linearLayout.findViewWithTag("BUTTON");

            button_BuyItem_Start_Iab.setOnClickListener(button_BuyItem_Start_Iab_Click);
            linearLayout_BuyItemStart_Select_Group.addView(linearLayout, layoutParams);
        }
    }
}
