/*
 * Lets a logged-in user top up a balance with a prepaid card. When the activity is created, the
 * fragment checks the stored session and sends a GETCARD request over an async socket task. Both
 * that reply and the later TOPUPGOBYCARD reply come back through processFinish, are decrypted with
 * TripleDES and parsed with Gson. A good card-list reply fills the card-type spinner and enables
 * the pay button. A good top-up reply is handed to the hosting activity in a way chosen by the
 * SDK's current command. The card list, the parallel name and code lists and the last balance are
 * kept in fields so the form can be rebuilt after rotation.
 */
package com.dravibex.gamesdk.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker.CommandName;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.Command;
import com.dravibex.gamesdk.network.entities.GetCardListData;
import com.dravibex.gamesdk.network.entities.GetCardListResult;
import com.dravibex.gamesdk.network.entities.ResultResponse;
import com.dravibex.gamesdk.network.entities.TopupGoByCardData;
import com.dravibex.gamesdk.network.entities.TopupGoResult;
import com.dravibex.gamesdk.network.entities.TopupGoResultData;
import com.dravibex.gamesdk.result.SDKResponseResult;
import com.dravibex.gamesdk.result.TopupGoResponseResult;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Enums;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.TripleDES;
import com.dravibex.network.SocketConnectAsyncTask;
import com.dravibex.online.R;

import java.util.ArrayList;

public class TopupGoUseCardFragment extends BaseFragment {
	/**
	 * Extra key for the integer balance in the result intent built by responseGoBalance; -1 is
	 * sent when no card types could be loaded.
	 */
	public final static String INTENT_RESULT_GO_BALANCE = "INTENT_RESULT_GO_BALANCE";
	// View component
	private EditText editTextTopupGoPayCard_cardCode;
	private EditText editTextTopupGoPayCard_cardSerial;
	private Spinner spinnerTopupGoPayCard_CardType;
	private Button buttonTopupGoPayCard_payCard;
	private Button buttonTopupGoPayCard_CardType;
	/**
	 * Cards from the last good GETCARD reply, null until one arrives; kept so a rotated layout can
	 * be refilled without a new request.
	 */
	private CardList[] cardList;
	/**
	 * Balance from the last good top-up reply, narrowed to int; stays -1 until a top-up succeeds.
	 */
	private int goBalance = -1;
	/**
	 * Parallel lists: index i of the text list, the name shown in the spinner, matches index i of
	 * the value list, the code sent to the server. displayCardList rebuilds both together.
	 */
	private ArrayList<String> arrayCardTypeText, arrayCardTypeValue;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later code calls setResult and finish on mContext, so it holds the hosting activity.
		mContext = getActivity();
	};

	/**
	 * Swaps in the layout for the new orientation inside the existing root without recreating the
	 * fragment. Spinner position and both text fields are read first because initView rebinds the
	 * fields to new, empty widgets; they are restored afterwards. The position stays 0 while the
	 * spinner shows no item views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Helper.hideSoftKeyboard(mContext);
		int selectedPosition = 0;
		if (spinnerTopupGoPayCard_CardType.getChildCount() > 0) {
			selectedPosition = spinnerTopupGoPayCard_CardType.getSelectedItemPosition();
		}
		String cardCode = editTextTopupGoPayCard_cardCode.getText().toString();
		String cardSerial = editTextTopupGoPayCard_cardSerial.getText().toString();
		ViewGroup v = (ViewGroup) getView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_topup_go_paycard_l, v, false);
		} else {
			mView = inflater.inflate(R.layout.com_topup_go_paycard, v, false);
		}
		// Old views are removed before the new root is added, so only one copy of the form lives
		// in the fragment's view.
		v.removeAllViews();
		v.addView(mView);
		// initView disables the pay button again, and only displayCardList re-enables it.
		initView(mView);
		// Before the card list has arrived, its reply fills the new view.
		if (cardList != null) {
			displayCardList(cardList);
		}
		// Selection is restored after the adapter is set, because before that the spinner has no
		// items to select.
		spinnerTopupGoPayCard_CardType.setSelection(selectedPosition);
		editTextTopupGoPayCard_cardCode.setText(cardCode);
		editTextTopupGoPayCard_cardSerial.setText(cardSerial);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Picks the landscape or portrait layout the same way onConfigurationChanged does, so both
		// paths build the same form.
		super.onCreateView(inflater, container, savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.com_topup_go_paycard_l, container, false);
		} else {
			mView = inflater.inflate(R.layout.com_topup_go_paycard, container, false);
		}
		initView(mView);
		return mView;
	}

	/**
	 * Init all component in screen
	 */

	private final void initView(View mView) {
		// Only the two buttons are null-checked before listeners are attached. The pay button
		// starts disabled so no top-up can be sent before card types are known.
		spinnerTopupGoPayCard_CardType = (Spinner) mView.findViewById(R.id.spinnerTopupGoPayCard_CardType);
		buttonTopupGoPayCard_payCard = (Button) mView.findViewById(R.id.buttonTopupGoPayCard_payCard);
		if (buttonTopupGoPayCard_payCard != null) {
			buttonTopupGoPayCard_payCard.setOnClickListener(buttonTopupGoPayCard_payCard_doPayCard_clickListener);
			buttonTopupGoPayCard_payCard.setEnabled(false);
		}
		buttonTopupGoPayCard_CardType = (Button) mView.findViewById(R.id.buttonTopupGoPayCard_CardType);
		if (buttonTopupGoPayCard_CardType != null) {
			buttonTopupGoPayCard_CardType.setOnClickListener(buttonTopupGoPayCard_CardType_Click);
		}
		editTextTopupGoPayCard_cardCode = (EditText) mView.findViewById(R.id.editTextTopupGoPayCard_cardCode);
		editTextTopupGoPayCard_cardSerial = (EditText) mView.findViewById(R.id.editTextTopupGoPayCard_cardSerial);

		BaseCreateView(mView);
	}

	/**
	 * Builds a GETCARD command with the configured app and cp ids and ostype "1", serializes it
	 * and sends it to the configured endpoint. This fragment is the delegate, so the reply reaches
	 * processFinish tagged with the command name set here.
	 */
	private final void initCardList() {
		String commandName = CommandName.GETCARD.toString();
		GetCardListData commandData = new GetCardListData();
		commandData.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
		commandData.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());
		commandData.setOstype("1");

		Command command = new Command();
		command.setCmd(commandName);
		command.setData(commandData);
		String messageData = command.createMessageSend();

		SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort(), messageData);
		socketConnect.setCommandName(commandName);
		socketConnect.setDialog(mContext);
		socketConnect.setDelegate(this);
		socketConnect.execute();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// No request is sent without a logged-in session; the fragment closes instead and the card
		// list is never loaded.
		final UserSession userSession = DataAdapter.getUserDataFromPref();
		if (userSession != null && userSession.isLogin()) {
			initCardList();
		} else {
			fragmentClose("USER_NOT_AUTHENTICATION");
		}
	}

	/**
	 * Dispatches replies by command name; valueOf throws on a name not in CommandName. The
	 * response starts with code -1 and message "-1", and the handlers set code 1 only on success,
	 * so any other outcome falls to the default branch of doTopupGoUseCardResponse.
	 */
	@Override
	public void processFinish(String commandName, Object output) {
		super.processFinish(commandName, output);
		final SocketConnectResult result = (SocketConnectResult) output;
		final CommandName eCommandName = CommandName.valueOf(commandName);

		ResultResponse response = new ResultResponse();
		response.setCode(-1);
		response.setMessage(String.valueOf(-1));

		TopupGoResult topupGoResult = new TopupGoResult();

		switch (eCommandName) {
		case GETCARD:
			doGetCardProcessFinish(result, response);
			break;
		case TOPUPGOBYCARD:

			doTopupGoUseCardProcessFinish(result, response, topupGoResult);
			doTopupGoUseCardResponse(response, topupGoResult.resultdata);
			break;
		}
	}

	/**
	 * Wraps a balance in a fresh intent under INTENT_RESULT_GO_BALANCE for setResult.
	 */
	private final Intent responseGoBalance(int goBalance) {
		Intent intent = new Intent();
		intent.putExtra(INTENT_RESULT_GO_BALANCE, goBalance);
		return intent;
	}

	/**
	 * Builds the name and code lists from the stored cardList field in reply order, binds them to
	 * the spinner and enables the pay button. It is called from the GETCARD reply and again after
	 * rotation.
	 */
	private final void displayCardList(final CardList[] _cardList) {
		arrayCardTypeText = new ArrayList<String>();
		arrayCardTypeValue = new ArrayList<String>();
		for (final CardList card : cardList) {
			arrayCardTypeText.add(card.getCardname());
			arrayCardTypeValue.add(card.getCardcode());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayCardTypeText);
		adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
		if (spinnerTopupGoPayCard_CardType != null) {
			spinnerTopupGoPayCard_CardType.setAdapter(adapter);
			spinnerTopupGoPayCard_CardType.setOnItemSelectedListener(spinnerTopupGoPayCard_CardType_ItemSelect);
		}
		buttonTopupGoPayCard_payCard.setEnabled(true);
	}

	/**
	 * Handles the GETCARD reply. A status above 0 means success: with cards, they are stored and
	 * shown; without resultdata or cards, a dialog appears. A status of 0 or below shows the
	 * server message and leaves the pay button disabled. Decrypt, parse or null-result exceptions
	 * are logged and shown as a generic failure.
	 */
	private final void doGetCardProcessFinish(final SocketConnectResult result, final ResultResponse response) {
		GetCardListResult _cardData;
		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				final String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
				final Gson gson = new Gson();
				_cardData = gson.fromJson(dataDescrypt, GetCardListResult.class);

				if (_cardData.status > 0) {
					response.setCode(1);
					response.setMessage(_cardData.message);
					if (_cardData.getResultdata() != null && _cardData.getResultdata().getCards() != null) {

						cardList = _cardData.getResultdata().getCards();
						displayCardList(cardList);
					} else {
						AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.notice_topup_go_use_card_cant_get_card), new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// When the SDK command is BUYITEM, the activity finishes with a
								// balance of -1 so the caller learns that no cards were available;
								// otherwise only this fragment closes.
								if (VTCMobileSdk.getInstance().getCmd().equals(CommandName.BUYITEM)) {
									mContext.setResult(Activity.RESULT_OK, responseGoBalance(-1));
									mContext.finish();
								} else {
									fragmentClose(getString(R.string.notice_topup_go_use_card_cant_get_card));
								}
							}
						});
					}
				} else {
					AndroidHelper.showDialog(mContext, _cardData.message);
					response.setMessage(_cardData.message);
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
				AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));

			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
				response.setMessage(getString(R.string.action_fail));
			}
		} catch (Exception e) {
			LogSystem.insertError(e);
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
		}
	}

	/**
	 * Handles the TOPUPGOBYCARD reply in the same way as the card list. On a status above 0, it
	 * copies the four resultdata fields into a new object held by the caller's topupGoResult and
	 * records the balance. It also clears both inputs so the same card is not sent twice. A
	 * missing resultdata throws and lands in the catch block.
	 */
	private final void doTopupGoUseCardProcessFinish(final SocketConnectResult result, final ResultResponse response, final TopupGoResult topupGoResult) {
		TopupGoResult _topupGoResult;
		final Gson gson = new Gson();

		try {
			if (result.Code == Enums.SocketConnectResult.SUCCESS) {
				final String dataDescrypt = TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY");
				_topupGoResult = gson.fromJson(dataDescrypt, TopupGoResult.class);
				if (_topupGoResult.status > 0) {
					response.setCode(1);
					response.setMessage(_topupGoResult.message);
					topupGoResult.status = _topupGoResult.status;
					topupGoResult.message = _topupGoResult.message;
					final TopupGoResultData resultData = new TopupGoResultData();
					resultData.transactionid = _topupGoResult.resultdata.transactionid;
					resultData.money = _topupGoResult.resultdata.money;
					resultData.userid = _topupGoResult.resultdata.userid;
					resultData.gobalance = _topupGoResult.resultdata.gobalance;
					topupGoResult.resultdata = resultData;
					// The balance is narrowed to int because the result intent carries it as an
					// int extra.
					goBalance = (int) resultData.gobalance;
					editTextTopupGoPayCard_cardCode.setText("");
					editTextTopupGoPayCard_cardSerial.setText("");
				} else {
					AndroidHelper.showDialog(mContext, getString(R.string.notice), _topupGoResult.message);
					response.setMessage(_topupGoResult.message);
				}
			} else if (result.Code == Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE || result.Code == Enums.SocketConnectResult.TIME_OUT) {
				AndroidHelper.showDialog(mContext, getString(R.string.notice_connect_to_server_fail));
				response.setMessage(getString(R.string.notice_connect_to_server_fail));

			} else {
				AndroidHelper.showDialog(mContext, getString(R.string.notice), getString(R.string.action_fail));
				response.setMessage(getString(R.string.action_fail));
			}

		} catch (Exception e) {
			LogSystem.insertError(e);
			AndroidHelper.showDialog(mContext, getString(R.string.action_fail));
			response.setMessage(getString(R.string.action_fail));
		}
	}

	/**
	 * Acts only on code 1; failure dialogs were already shown by the handler. If the SDK command
	 * is TOUPGO, the activity result is set to the status with an SDK result intent, and the
	 * activity finishes when the dialog closes. For BUYITEM or PAYCARD, it shows the message and
	 * returns the balance, but the activity stays open so more cards can be used. For any other
	 * command, nothing is delivered.
	 */
	private final void doTopupGoUseCardResponse(final ResultResponse response, final TopupGoResultData topupGoResultData) {
		final TopupGoResponseResult responseResult = new TopupGoResponseResult();
		responseResult.status = response.getCode();
		responseResult.message = response.getMessage();
		switch (response.getCode()) {
		case 1:
			responseResult.result = topupGoResultData;
			// topup from TOP UP GO
			if (VTCMobileSdk.getInstance().getCmd().equals(CommandName.TOUPGO)) {
				mContext.setResult(responseResult.status, SDKResponseResult.getIntent(responseResult));
				AndroidHelper.showDialog(mContext, getString(R.string.notice), response.getMessage(), new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mContext.finish();
					}
				});
			} else if (VTCMobileSdk.getInstance().getCmd().equals(CommandName.BUYITEM) || VTCMobileSdk.getInstance().getCmd().equals(CommandName.PAYCARD)) {
				// topup from BUY ITEM or PAY CARD feature
				AndroidHelper.showDialog(mContext, responseResult.message);
				mContext.setResult(1, responseGoBalance(goBalance));
				editTextTopupGoPayCard_cardCode.setText("");
				editTextTopupGoPayCard_cardSerial.setText("");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the selected card name onto the type button, which serves as the visible picker.
	 */
	private final OnItemSelectedListener spinnerTopupGoPayCard_CardType_ItemSelect = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			buttonTopupGoPayCard_CardType.setText(parent.getSelectedItem().toString());
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Opens the spinner's dropdown from the type button through performClick.
	 */
	private final OnClickListener buttonTopupGoPayCard_CardType_Click = new OnClickListener() {
		public void onClick(View v) {
			spinnerTopupGoPayCard_CardType.performClick();
		}
	};

	/**
	 * Re-checks the session on every click. The card code is found by looking up the selected name
	 * in the text list. For example, with names [A, B] and codes [x, y], selecting "B" gives index
	 * 1 and code "y". An index of -1 leaves the literal empty value, which brings up the
	 * select-card prompt. Code and serial must then both be non-empty. The request carries the
	 * user, card, access token and app and cp ids, and its reply arrives in processFinish.
	 */
	private final OnClickListener buttonTopupGoPayCard_payCard_doPayCard_clickListener = new OnClickListener() {
		public void onClick(View v) {
			final UserSession userSession = DataAdapter.getUserDataFromPref();
			if (userSession != null && userSession.isLogin()) {
				final String cardCode = editTextTopupGoPayCard_cardCode.getText().toString();
				final String cardSerial = editTextTopupGoPayCard_cardSerial.getText().toString();
				final String cardTypeText = spinnerTopupGoPayCard_CardType.getSelectedItem().toString().trim();
				String cardTypeValue = "";

				int indexCardType = arrayCardTypeText.indexOf(cardTypeText);
				if (indexCardType > -1 && indexCardType < arrayCardTypeValue.size())
					cardTypeValue = arrayCardTypeValue.get(indexCardType);

				if (cardTypeValue == "") {
					AndroidHelper.showDialog(mContext, String.format(getString(R.string.format_require_select), " thẻ"));
				} else if (cardCode.isEmpty() || cardSerial.isEmpty()) {
					AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
				} else {
					final TopupGoByCardData data = new TopupGoByCardData();
					data.setUserid(userSession.getUserId());
					data.setUsername(userSession.getUserName());
					data.setCardtype(cardTypeValue);
					data.setCardcode(cardCode);
					data.setCardserial(cardSerial);
					data.setAccesstoken(DataAdapter.getAccessToken());
					data.setAppid(VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId());
					data.setCpid(VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId());

					String commandName = CommandName.TOPUPGOBYCARD.toString();

					Command command = new Command();
					command.setCmd(commandName);
					command.setData(data);
					String messageData = command.createMessageSend();
					SocketConnectAsyncTask socketConnect = new SocketConnectAsyncTask(VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointIp(), VTCMobileSdk.getInstance()
							.getMobileSdkConfig().getEndPointPort(), messageData);
					socketConnect.setCommandName(commandName);
					socketConnect.setDialog(mContext);
					socketConnect.setDelegate(TopupGoUseCardFragment.this);
					socketConnect.execute();
					// The keyboard is hidden only after a request is sent; validation dialogs
					// leave it open for corrections.
					Helper.hideSoftKeyboard(mContext);

				}
			} else {
				// Without a session, the fragment closes with "ERROR" and nothing is sent.
				fragmentClose("ERROR");
			}
		}
	};
}
