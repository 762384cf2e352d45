/*
 * Robolectric tests of buying an item with each payment kind. recharge launches the game,
 * initialises it, logs a new user in and sends a recharge call, which opens the buy-item screen;
 * choose then picks card, Go or Google Play by row index. The payment steps come from
 * PaymentTest's helpers, and each test checks the notices, the Go balances and the logged
 * BuyItemFinished results. The last test gives the stub server a settings file that allows only
 * one kind.
 */
package com.dravibex.activities;

import static com.dravibex.activities.PaymentTest.notice;
import static com.dravibex.activities.PaymentTest.playScreenPays;
import static com.dravibex.activities.PaymentTest.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.fragments.BuyItemGoFragment;
import com.dravibex.online.R;

import game.Device;
import game.Play;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BuyItemTest {
	/**
	 * Row indices in the kind group, in the order card, Go, Google Play.
	 */
	private static final int CARD = 0, GO = 1, IAB = 2;
	private Device device;

	/** A new user logged in; the game recharges item buyid (the buy-item screen opens). */
	private void recharge(int buyid) throws Exception {
		device = Play.launch();
		Play.call(device, "init", "");
		Play.loginNewUser(device, "buyer", "secret1");
		Play.call(device, "recharge", "{\"buyid\":" + buyid + ",\"order\":\"o" + buyid + "\"}");
	}

	private void choose(int kind) {
		ViewGroup kinds = Play.view(device, R.id.linearLayout_BuyItemStart_Select_Group);
		// The group must hold all three kinds for these indices to be valid.
		assertEquals(3, kinds.getChildCount());
		Play.click(device, kinds.getChildAt(kind).findViewWithTag("BUTTON"));
	}

	/** What PlatformHelper logged of the BuyItemFinished results. */
	private static List<String> finished() {
		List<String> logged = new ArrayList<>();
		// Each message keeps its first word and the number in "money: [n]", so "success ... money:
		// [50000] ..." becomes "success 50000"; (?s) lets . match across line breaks.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BuyItemFinished"))
			logged.add(item.msg.replaceAll("(?s) .*money: \\[(\\d+)\\].*", " $1"));
		return logged;
	}

	private String text(int id) {
		return Play.<EditText>view(device, id).getText().toString();
	}

	@Test
	public void itemBoughtWithACardReachesBuyItemFinished() throws Exception {
		recharge(1);
		choose(CARD);
		Play.type(device, R.id.editText_BuyItem_PayCard_cardSerial, "10000000001");
		Play.type(device, R.id.editText_BuyItem_PayCard_cardCode, "200000000001");
		Play.click(device, R.id.button_BuyItem_PayCard_payCard);
		assertEquals("Paid 50000 by card", notice(device));
		assertEquals(List.of("success 50000"), finished());
	}

	@Test
	public void itemBoughtWithGoAtTheItemPriceOnceTheBalanceAllowsIt() throws Exception {
		recharge(1);
		choose(GO);
		// Item 1 costs 10,000 Go. The new user's balance is 0, so the first pay is refused; the
		// card top-up brings the balance to 50,000, and paying leaves 40,000.
		assertEquals("Giá: 10,000 Go", text(R.id.editText_BuyItemPayGo_TopupAmount));
		Play.click(device, R.id.button_BuyItemPay);
		assertEquals(device.top().getString(R.string.notice_payment_cant_do_it), notice(device));
		Play.click(device, R.id.button_BuyItemTopUpGO);
		topUp(device, "10000000001", "200000000001");
		assertEquals("Số dư: 50,000 Go", text(R.id.editText_BuyItemPayGo_Balance));
		Play.click(device, R.id.button_BuyItemPay);
		assertEquals("40,000 Go", text(R.id.editText_BuyItemPayGo_Balance));
		assertEquals("Paid 10000 Go", notice(device));
		assertEquals(List.of("success 10000"), finished());
	}

	@Test
	public void goNoticeWhenTheItemCostsMoreThanTheBalance() throws Exception {
		recharge(5);
		choose(GO);
		Play.click(device, R.id.button_BuyItemTopUpGO);
		Play.<android.widget.Spinner>view(device, R.id.spinnerTopupGoPayCard_CardType).setSelection(1); // Mobifone
		topUp(device, "30000000001", "400000000001");
		// Item 5 costs more than the balance after this top-up, so the pay is refused and no
		// result is logged.
		Play.click(device, R.id.button_BuyItemPay);
		assertEquals(device.top().getString(R.string.notice_go_amount_invalid), notice(device));
		assertTrue(finished().isEmpty());
	}

	private View buyButton(int row) {
		ViewGroup table = Play.view(device, R.id.tableLayoutUaBuyItemIabProductList_details);
		return table.getChildAt(row).findViewById(R.id.button_ui_tableRow_iabItem_buy);
	}

	@Test
	public void itemBoughtOnGooglePlayIsConfirmedConsumedAndReachesBuyItemFinished() throws Exception {
		recharge(1);
		choose(IAB);
		new PaymentTest.PayingScreen(device);
		Play.click(device, buyButton(0));
		playScreenPays(device);
		assertEquals("Purchase confirmed", notice(device));
		// device.billing no longer owns the product once it has been consumed.
		assertFalse(device.billing.owns("vn.telvazo.yeu.knb60"));
		assertEquals(List.of("success 22000"), finished());
	}

	@Test
	public void googlePlayPurchasesTheServerDidNotConfirmAreSentAgainWhenTheItemScreenOpensNextTime() throws Exception {
		recharge(1);
		choose(IAB);
		new PaymentTest.PayingScreen(device);
		int port = VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort();
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(1); // the server can't be reached
		// Rows 0 and 2 are bought while the server can't be reached, so neither purchase is
		// confirmed.
		for (int row : new int[] { 0, 2 }) {
			Play.click(device, buyButton(row));
			playScreenPays(device);
			assertEquals(device.top().getString(R.string.notice_connect_to_server_fail), notice(device));
		}
		// The port is restored before the screen opens again, so the kept purchases can be sent.
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(port);
		device.top().onBackPressed();
		device.settle();
		// A new order opens the buy-item screen again, where both kept purchases should be sent.
		Play.call(device, "recharge", "{\"buyid\":1,\"order\":\"o2\"}");
		choose(IAB);
		PaymentTest.sendBothKeptPurchases(device);
	}

	@Test
	public void theOnlyKindTheServerAllowsOpensDirectly() throws Exception {
		Path settings = Files.createTempFile("settings", ".json");
		// paymentkinds changes from "1,2,3" to "2"; the text must match the file exactly for
		// replace to change anything.
		Files.writeString(settings, Files.readString(Paths.get("stubs/java/sdkserver/settings.json"))
				.replace("\"paymentkinds\": \"1,2,3\"", "\"paymentkinds\": \"2\""));
		// The property is set for the recharge and cleared in finally, so later tests get the
		// default settings.
		System.setProperty("sdkserver.settings", settings.toString());
		try {
			recharge(1);
		} finally {
			System.clearProperty("sdkserver.settings");
		}
		// Kind 2, the second of card, Go and Google Play, opens BuyItemGoFragment without showing
		// the choice screen.
		assertTrue(device.topFragment() instanceof BuyItemGoFragment);
	}
}
