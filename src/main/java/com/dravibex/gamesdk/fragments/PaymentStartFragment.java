/*
 * Shows the payment method picker. The three tab buttons start hidden; once the activity is
 * created, a PAYMENTCONFIG request goes to the endpoint through SocketConnectAsyncTask, which
 * calls processFinish back on this fragment. The decrypted reply lists the enabled methods: each
 * one listed shows its button and builds its child fragment, and the first visible tab then opens
 * in the placeholder. Any failure shows a dialog that closes the fragment when dismissed. Results
 * of activities started by the IAB and GO children come back here and are passed on by request
 * code.
 */
package com.dravibex.gamesdk.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.PaymentConfigData;
import com.dravibex.gamesdk.network.entities.PaymentConfigResult;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Constants;
import com.dravibex.library.Enums;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;

public class PaymentStartFragment extends BaseFragment {
	/**
	 * Also used as fragment tags in updateTab. Indexes 0, 1 and 2 go with config types 1, 2 and 3
	 * and with the Telco, Go and IAB buttons.
	 */
	private final String[] TAB_TITLES = { "TELCO", "GO", "IAB" };
	private ImageButton button_Payment_Master_Card_Telco;
	private ImageButton button_Payment_Master_Card_Go;
	private ImageButton button_Payment_Master_Iab;

	/**
	 * Each stays null until the config lists its type, so a tab can only open after
	 * doGetPaymentConfigFinish has built its fragment.
	 */
	private PaymentCardFragment paymentCardFragment;
	private PaymentIabFragment paymentIabFragment;
	private PaymentGoFragment paymentGoFragment;

	private ArrayList<CardList> cardlist;
	private long gobalance;

	/**
	 * The hosting activity is kept as mContext for the config request, the dialogs and updateTab.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		cardlist = new ArrayList<CardList>();
	}

	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.com_payment_card_master, container, false);

		BaseCreateView(mView);

		// Each button stays hidden until the config reply enables its payment type.
		button_Payment_Master_Card_Telco = (ImageButton) mView.findViewById(R.id.button_Payment_Master_Card_Telco);
		if (button_Payment_Master_Card_Telco != null) {
			button_Payment_Master_Card_Telco.setOnClickListener(button_Payment_Master_Card_Telco_Click);
			button_Payment_Master_Card_Telco.setVisibility(View.GONE);
		}
		button_Payment_Master_Card_Go = (ImageButton) mView.findViewById(R.id.button_Payment_Master_Card_Go);
		if (button_Payment_Master_Card_Go != null) {
			button_Payment_Master_Card_Go.setOnClickListener(button_Payment_Master_Card_Go_Click);
			button_Payment_Master_Card_Go.setVisibility(View.GONE);
		}

		button_Payment_Master_Iab = (ImageButton) mView.findViewById(R.id.button_Payment_Master_Iab);
		if (button_Payment_Master_Iab != null) {
			button_Payment_Master_Iab.setOnClickListener(button_Payment_Master_Iab_Click);
			button_Payment_Master_Iab.setVisibility(View.GONE);
		}
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sent only after the view exists, because the reply changes the buttons' visibility.
		initPaymentConfig();
	}

	/**
	 * Builds the command from the access token, OS type "1", the app's version code and the SDK
	 * config's app and cp ids, then sends it to the configured endpoint. The commandName set on
	 * the task is what processFinish receives to pick its handler.
	 */
	private final void initPaymentConfig() {
		String commandName = IAndroidSdkWorker.CommandName.PAYMENTCONFIG.toString();
		PaymentConfigData commandData = new PaymentConfigData();
		commandData.setAcessstoken(DataAdapter.getAccessToken());
		commandData.setOstype("1");
		commandData.setVersion(String.valueOf(AndroidHelper.getVersionCode(mContext)));
		commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
		commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

		Command command = new Command();
		command.setCmd(commandName);
		command.setData(commandData);

		String messageData = command.createMessageSend();

		SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance()
				.getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
		socketConnect.setCommandName(commandName);
		socketConnect.setDialog(mContext);
		socketConnect.setDelegate(this);
		socketConnect.execute();
	}

	/**
	 * valueOf throws for a name outside the enum. Only PAYMENTCONFIG is handled, and other names
	 * fall through the switch.
	 */
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);
		SocketConnectResult result = (SocketConnectResult) output;
		IAndroidSdkWorker.CommandName eCommandName = IAndroidSdkWorker.CommandName.valueOf(commandName);
		switch (eCommandName) {

		case PAYMENTCONFIG:
			doGetPaymentConfigFinish(result);
			break;
		}
	}

	private final void doGetPaymentConfigFinish(final SocketConnectResult result) {
		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {

				// Data is decrypted with TripleDES and parsed by Gson. A failed cast, decrypt or
				// parse lands in the catch below.
				String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
				Gson gson = new Gson();
				final PaymentConfigResult paymentConfigResult = gson.fromJson(dataDescrypt, PaymentConfigResult.class);
				// A status above 0 means the config was returned. Otherwise the server's message
				// is shown, and on dismiss it is passed to fragmentClose.
				if (paymentConfigResult.status > 0) {

					// configdata is a comma list of type numbers; with "1,3" the card and IAB
					// buttons show and Go stays hidden. Blank entries are skipped, other entries
					// are parsed untrimmed, a non-number reaches the catch, and unknown numbers
					// are ignored.
					String[] resultData = paymentConfigResult.configdata.split(",");
					for (String paymentType : resultData) {
						if (!paymentType.trim().equals("")) {
							switch (Integer.parseInt(paymentType)) {
							case 1:
								button_Payment_Master_Card_Telco.setVisibility(View.VISIBLE);
								// The server's card list goes to the card fragment as a
								// Serializable argument under "cardlist".
								cardlist = paymentConfigResult.cards;
								paymentCardFragment = new PaymentCardFragment();
								Bundle cardBundle = new Bundle();
								cardBundle.putSerializable("cardlist", cardlist);
								paymentCardFragment.setArguments(cardBundle);
								break;
							case 2:
								button_Payment_Master_Card_Go.setVisibility(View.VISIBLE);
								// The GO balance goes to its fragment as a long under "gobalance".
								gobalance = paymentConfigResult.gobalance;
								paymentGoFragment = new PaymentGoFragment();
								Bundle goBundle = new Bundle();
								goBundle.putLong("gobalance", gobalance);
								paymentGoFragment.setArguments(goBundle);
								break;
							case 3:
								paymentIabFragment = new PaymentIabFragment();
								button_Payment_Master_Iab.setVisibility(View.VISIBLE);
								break;
							}
						}
					}

					// Opens the first enabled tab in the order TELCO, GO, IAB, so "2,3" opens GO.
					// If no type is enabled, no tab opens.
					if (button_Payment_Master_Card_Telco.getVisibility() == android.view.View.VISIBLE) {
						updateTab(TAB_TITLES[0]);
					} else if (button_Payment_Master_Card_Go.getVisibility() == android.view.View.VISIBLE) {
						updateTab(TAB_TITLES[1]);
					} else if (button_Payment_Master_Iab.getVisibility() == android.view.View.VISIBLE) {
						updateTab(TAB_TITLES[2]);
					}
				} else {
					AndroidHelper.showDialog(mContext, paymentConfigResult.message, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							fragmentClose(paymentConfigResult.message);
						}
					});
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE
					|| result.Code == Enums.SocketConnectResult.TIME_OUT) {
				// Offline and timeout both show the connect-failure text, and dismissing the
				// dialog closes the fragment with that same text.
				AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								fragmentClose(getString(R.string.notice_connect_to_server_fail));
							}
						});
			} else {
				// Any other result code is treated as a failed action.
				AndroidHelper.showDialog(mContext, getString(R.string.action_fail),
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								fragmentClose(getString(R.string.action_fail));
							}
						});
			}
		} catch (Exception e) {
			// Handled like a failed action; the message goes through String.valueOf, so a null
			// message is logged as "null".
			Log.e("VTC-SDK", String.valueOf(e.getMessage()));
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
	 * Passes each result on to the child that started the activity: IAB purchases or GO top-ups.
	 * That child exists only if the config enabled its type.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_PAYMENT_IAB:
			paymentIabFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case PaymentGoFragment.REQUEST_CODE_TOPUP_GO:
			paymentGoFragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * These only switch tabs; the first enabled tab opens on its own once the config arrives.
	 */
	private final View.OnClickListener button_Payment_Master_Card_Telco_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateTab(TAB_TITLES[0]);
		}
	};

	private final View.OnClickListener button_Payment_Master_Card_Go_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateTab(TAB_TITLES[1]);
		}
	};

	private final View.OnClickListener button_Payment_Master_Iab_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateTab(TAB_TITLES[2]);
		}
	};

	/**
	 * Does nothing if a fragment with this tag is already in the manager, so tapping the current
	 * tab keeps it as it is. Otherwise every icon is set off, the chosen fragment replaces the
	 * placeholder's content under the tag, and its icon is set on. The replaced fragment is
	 * removed, so going back to its tab re-adds the same instance held in its field.
	 */
	private void updateTab(String tabId) {
		android.app.FragmentManager fm = mContext.getFragmentManager();

		if (fm.findFragmentByTag(tabId) == null) {
			button_Payment_Master_Card_Telco.setImageResource(R.drawable.icon_button_thecao_off);
			button_Payment_Master_Card_Go.setImageResource(R.drawable.icon_button_gocoin_off);
			button_Payment_Master_Iab.setImageResource(R.drawable.icon_button_creditcard_off);

			if (TAB_TITLES[0].equals(tabId)) {
				fm.beginTransaction()
						.replace(R.id.frameLayout_Payment_Master_PlaceHolder, paymentCardFragment, tabId).commit();
				
				button_Payment_Master_Card_Telco.setImageResource(R.drawable.icon_button_thecao_on);
			} else if (TAB_TITLES[1].equals(tabId)) {
				fm.beginTransaction().replace(R.id.frameLayout_Payment_Master_PlaceHolder, paymentGoFragment, tabId)
						.commit();
				
				button_Payment_Master_Card_Go.setImageResource(R.drawable.icon_button_gocoin_on);
			} else if (TAB_TITLES[2].equals(tabId)) {
				fm.beginTransaction().replace(R.id.frameLayout_Payment_Master_PlaceHolder, paymentIabFragment, tabId)
						.commit();
				
				button_Payment_Master_Iab.setImageResource(R.drawable.icon_button_creditcard_on);
			}
		}
	}
}
