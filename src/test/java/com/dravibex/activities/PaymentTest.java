/*
 * Robolectric tests for the payment screen that MobileSdk.doPayment opens, with its telco card, Go
 * balance and Google Play tabs. openPayment launches the device, calls "init", logs in a new user
 * and starts a payment. Each PaymentFinished result is added to results as "status message money",
 * so a test can check both the dialogs and what the game was told. notice reads the latest dialog
 * and dismisses it, so each dialog is read once. PayingScreen attaches to device.billing to play
 * the purchase screen: open records what was asked for, and pays builds the purchase and hands it
 * back as the activity's result.
 */
package com.dravibex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.callback.PaymentFinished;
import com.dravibex.gamesdk.fragments.PaymentCardFragment;
import com.dravibex.gamesdk.fragments.PaymentGoFragment;
import com.dravibex.gamesdk.fragments.TopupGoUseCardFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.online.MobileSdk;
import com.dravibex.online.R;
import com.android.vending.billing.BillingServiceStandIn;

import game.Device;
import game.Play;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * openPayment sets this field, and every helper below reads it, so openPayment has to run
	 * first.
	 */
	private Device device;
	/**
	 * doPayment's callback adds to this list. For example, "1 Paid 50000 by card 50000" is status
	 * 1, then the message, then the money.
	 */
	private final List<String> results = new ArrayList<>();

	/** A new user logged in through the game, then the game's doPayment. */
	private void openPayment() throws Exception {
		device = Play.launch();
		Play.call(device, "init", "");
		Play.loginNewUser(device, "payer", "secret1");
		doPayment();
	}

	private void doPayment() {
		// The order JSON and the number are passed through as given. The callback adds the money
		// only when data is not null.
		MobileSdk.getInstance().doPayment(device.top(), "{\"order\":\"p1\"}", 10001, new PaymentFinished() {
			@Override
			public void onResult(SdkResult result, PaymentResultData data) {
				results.add(result.mStatus + " " + result.getMessage() + (data == null ? "" : " " + data.money));
			}
		});
		// settle lets the payment activity come up before the test looks at it.
		device.settle();
	}

	private String notice() {
		return notice(device);
	}

	/** The message of the dialog on top; closes it with its button. */
	static String notice(Device device) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The test fails if the newest dialog is already closed, so a dialog dismissed by an
		// earlier call cannot be read twice.
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		// The positive button closes the dialog, so the next call finds a newer one.
		Play.click(device, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		return message;
	}

	private void payCard(String serial, String code) {
		Play.type(device, R.id.editTextPaymentPayCard_cardSerial, serial);
		Play.type(device, R.id.editTextPaymentPayCard_cardCode, code);
		// Both fields are retyped on each call, which replaces the earlier values.
		Play.click(device, R.id.buttonPaymentPayCard_payCard);
	}

	@Test
	public void paymentOpensTheTabsTheServerAllowsAndTheFirstOne() throws Exception {
		openPayment();
		assertTrue(device.top() instanceof PaymentActivity);
		assertEquals(View.VISIBLE, Play.view(device, R.id.button_Payment_Master_Card_Telco).getVisibility());
		assertEquals(View.VISIBLE, Play.view(device, R.id.button_Payment_Master_Card_Go).getVisibility());
		assertEquals(View.VISIBLE, Play.view(device, R.id.button_Payment_Master_Iab).getVisibility());
		assertTrue(device.topFragment() instanceof PaymentCardFragment);
	}

	@Test
	public void telcoCardIsPaidOnceAndThePaymentResultReturns() throws Exception {
		openPayment();
		payCard("10000000001", "200000000001");
		// The same message appears in the dialog and in the result, and the card's money is 50000.
		assertEquals("Paid 50000 by card", notice());
		assertEquals(Arrays.asList("1 Paid 50000 by card 50000"), results);
	}

	@Test
	public void telcoCardNoticesForAnEmptyFieldAUsedCardAndAnUnknownCard() throws Exception {
		openPayment();
		// An empty code is caught with the require-all resource text. The code "999" gets the
		// literal "Invalid card".
		payCard("10000000001", "");
		assertEquals(device.top().getString(R.string.format_require_all), notice());
		payCard("10000000001", "999");
		assertEquals("Invalid card", notice());
		// the card is used by a top-up, then offered for payment
		Play.click(device, R.id.button_Payment_Master_Card_Go);
		topUpGo("10000000001", "200000000001");
		Play.click(device, R.id.button_Payment_Master_Card_Telco);
		payCard("10000000001", "200000000001");
		assertEquals("Card already used", notice());
		assertTrue(results.isEmpty());
	}

	private void topUpGo(String serial, String code) {
		// Called from the Go tab, this opens the top-up screen.
		Play.click(device, R.id.button_PaymentTopUpGO);
		topUp(device, serial, code);
	}

	/** On the top-up screen: a Viettel card, then back to the screen that opened it. */
	static void topUp(Device device, String serial, String code) {
		Play.type(device, R.id.editTextTopupGoPayCard_cardSerial, serial);
		Play.type(device, R.id.editTextTopupGoPayCard_cardCode, code);
		Play.click(device, R.id.buttonTopupGoPayCard_payCard);
		// Only the dismissal matters here: it clears the result dialog so the close button can be
		// reached.
		notice(device);
		// Closing the top-up screen returns to whichever screen opened it.
		Play.click(device, R.id.imageButton_Close);
	}

	private String balance() {
		// The balance is read as shown, with a thousands separator and a " Go" suffix.
		return Play.<EditText>view(device, R.id.editTextPaymentPayGo_Balance).getText().toString();
	}

	@Test
	public void topUpFromTheGoTabAddsTheCardValueToTheBalanceShown() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Card_Go);
		// A new user starts at "0 Go", and the 50000 card raises the balance to "50,000 Go".
		assertEquals("0 Go", balance());
		topUpGo("10000000001", "200000000001");
		assertTrue(device.topFragment() instanceof PaymentGoFragment);
		assertEquals("50,000 Go", balance());
	}

	@Test
	public void goPaymentTakesTheAmountAndShowsTheBalanceLeft() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Card_Go);
		topUpGo("10000000001", "200000000001");
		Play.type(device, R.id.editTextPaymentPayGo_TopupAmount, "20000");
		Play.click(device, R.id.buttonPaymentPayGo_TopupGo);
		// The balance drops from 50,000 by the 20,000 paid, leaving "30,000 Go", and the result
		// reports 20000 as its money.
		assertEquals("30,000 Go", balance());
		assertEquals("Paid 20000 Go", notice());
		assertEquals(Arrays.asList("1 Paid 20000 Go 20000"), results);
	}

	@Test
	public void goPaymentNoticesForNoBalanceAnAmountOverTheBalanceZeroAndEmpty() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Card_Go);
		Play.type(device, R.id.editTextPaymentPayGo_TopupAmount, "1");
		Play.click(device, R.id.buttonPaymentPayGo_TopupGo);
		// With no balance even 1 is refused. After the top-up, 50001 (one over the 50000 balance)
		// and 0 both get the invalid notice.
		assertEquals(device.top().getString(R.string.notice_payment_cant_do_it), notice());
		topUpGo("10000000001", "200000000001");
		String invalid = device.top().getString(R.string.notice_payment_go_topup_invalid);
		for (String amount : new String[] { "50001", "0" }) {
			Play.type(device, R.id.editTextPaymentPayGo_TopupAmount, amount);
			Play.click(device, R.id.buttonPaymentPayGo_TopupGo);
			assertEquals(invalid, notice());
		}
		Play.type(device, R.id.editTextPaymentPayGo_TopupAmount, "");
		Play.click(device, R.id.buttonPaymentPayGo_TopupGo);
		// An empty amount gets its own notice. The balance is unchanged and the game received no
		// result.
		assertEquals(device.top().getString(R.string.notice_payment_require_go), notice());
		assertEquals("50,000 Go", balance());
		assertTrue(results.isEmpty());
	}

	// Google Play tab

	private Button buyButton(int row) {
		// Each table row holds its own buy button; row 0 is the first product.
		ViewGroup table = Play.view(device, R.id.tableLayoutUaPaymentIabProductList_details);
		return table.getChildAt(row).findViewById(R.id.button_ui_tableRow_iabItem_buy);
	}

	/** The Play screen, here among the tests alone: the user pays, and it answers the activity that started it. */
	static class PayingScreen implements BillingServiceStandIn.PlayScreen {
		/**
		 * PayingScreen keeps the arguments of the last open call, and orders counts purchases made
		 * so far.
		 */
		private final Device device;
		private String packageName, sku, payload;
		private int orders;

		PayingScreen(Device device) {
			this.device = device;
			// The constructor registers the screen with the device's billing, so tests only call
			// new PayingScreen(device) and drop the reference.
			device.billing.screen = this;
		}

		@Override
		public PendingIntent open(String packageName, String sku, String developerPayload) {
			this.packageName = packageName;
			this.sku = sku;
			this.payload = developerPayload;
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
			return PendingIntent.getActivity(device.top(), 0, screen, PendingIntent.FLAG_IMMUTABLE);
		}

		void pays() throws Exception {
			// Pre-increment numbers orders from 1, so each purchase gets its own order id and
			// token.
			String order = "GPA.0000-0000-0000-" + ++orders;
			JSONObject purchase = new JSONObject().put("orderId", order).put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", "token." + order);
			// Billing now owns the product, so the later owns checks only turn false once it is
			// consumed.
			device.billing.bought(purchase);
			Activity activity = device.top();
			// The request code the activity used to start the intent sender is read back, so the
			// result answers that same request.
			int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
			// RESPONSE_CODE 0 together with the purchase JSON is the answer to the activity's
			// purchase request.
			shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
					.putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", ""));
			device.settle();
		}
	}

	/**
	 * The cast only works after a PayingScreen has been built for this device.
	 */
	static void playScreenPays(Device device) throws Exception {
		((PayingScreen) device.billing.screen).pays();
	}

	/** The screen that opened asks to send the two purchases the server did not confirm; the player accepts: both are confirmed and consumed. */
	static void sendBothKeptPurchases(Device device) {
		// The expected message is the pending-send format with the count 2 filled in.
		AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(device.top().getString(R.string.notice_iap_billing_pending_send_to_server), 2),
				shadowOf(pending).getMessage().toString());
		// The neutral button accepts. Afterwards the kept purchases in preferences are empty and
		// neither product is owned, so both were consumed.
		Play.click(device, pending.getButton(DialogInterface.BUTTON_NEUTRAL));
		assertTrue(DataAdapter.getIabSharePrefData(device.top()).isEmpty());
		assertFalse(device.billing.owns("vn.telvazo.yeu.knb60"));
		assertFalse(device.billing.owns("vn.telvazo.yeu.knb300"));
	}

	@Test
	public void googlePlayShowsTheProductsAndAnUnpaidBuyChargesNothing() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Iab);
		View table = Play.view(device, R.id.tableLayoutUaPaymentIabProductList_details);
		// The first row's title names the product, and each buy button shows that row's price.
		assertEquals("60 KNB", ((TextView) table.findViewById(R.id.textView_ui_tableRow_iabItem_title)).getText().toString());
		assertEquals("22.000 ₫", buyButton(0).getText().toString());
		assertEquals("109.000 ₫", buyButton(2).getText().toString());
		// With no PayingScreen attached, the buy gets the error notice, nothing is owned and no
		// result is sent.
		Play.click(device, buyButton(0));
		assertEquals(device.top().getString(R.string.notice_billing_response_result_error), notice());
		assertFalse(device.billing.owns("vn.telvazo.yeu.knb60"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void googlePlayPaidPurchaseIsConfirmedConsumedAndReturned() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Iab);
		new PayingScreen(device);
		Play.click(device, buyButton(0));
		playScreenPays(device);
		// Confirmed means the purchase is consumed (no longer owned) and the game gets 22000 as
		// its money.
		assertEquals("Purchase confirmed", notice());
		assertFalse(device.billing.owns("vn.telvazo.yeu.knb60"));
		assertEquals(Arrays.asList("1 Purchase confirmed 22000"), results);
	}

	@Test
	public void googlePlayPurchaseTheServerDidNotConfirmIsKeptOnceAndSentWithTheNextBuy() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Iab);
		new PayingScreen(device);
		// The port is saved so it can be restored. Port 1 makes every request to the server fail.
		int port = VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort();
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(1); // the server can't be reached
		Play.click(device, buyButton(0));
		playScreenPays(device);
		String unreachable = device.top().getString(R.string.notice_connect_to_server_fail);
		assertEquals(unreachable, notice());
		// The second buy of the same product fails again while the server is still unreachable. A
		// size of 1 shows the purchase was kept once, not twice.
		Play.click(device, buyButton(0)); // already owned: the kept purchase is sent again, still unreachable
		assertEquals(unreachable, notice());
		assertEquals(1, DataAdapter.getIabSharePrefData(device.top()).size());
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(port);
		// With the port restored, the next buy sends the kept purchase, which is confirmed,
		// cleared and consumed. results holds a single entry.
		Play.click(device, buyButton(0));
		assertEquals("Purchase confirmed", notice());
		assertTrue(DataAdapter.getIabSharePrefData(device.top()).isEmpty());
		assertFalse(device.billing.owns("vn.telvazo.yeu.knb60"));
		assertEquals(Arrays.asList("1 Purchase confirmed 22000"), results);
	}

	@Test
	public void googlePlayPurchasesTheServerDidNotConfirmAreSentAgainWhenTheTabOpensNextTime() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Iab);
		new PayingScreen(device);
		int port = VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort();
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(1);
		// Rows 0 and 2 are bought while the server is unreachable, and each failure notice is
		// dismissed.
		for (int row : new int[] { 0, 2 }) {
			Play.click(device, buyButton(row));
			playScreenPays(device);
			notice();
		}
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(port);
		// Back closes the payment screen. doPayment then opens it again, and opening the Play tab
		// offers the two kept purchases.
		device.top().onBackPressed();
		device.settle();
		doPayment();
		Play.click(device, R.id.button_Payment_Master_Iab);
		sendBothKeptPurchases(device);
	}

	@Test
	public void topUpScreenTurnsWithTheDeviceBeforeItHasTheCardList() throws Exception {
		openPayment();
		Play.click(device, R.id.button_Payment_Master_Card_Go);
		int port = VTCMobileSdk.getInstance().getMobileSdkConfig().getEndPointPort();
		// The card-list request fails because the port is restored only after the tap.
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(1); // the card list can't be had
		Play.click(device, R.id.button_PaymentTopUpGO);
		VTCMobileSdk.getInstance().getMobileSdkConfig().setEndPointPort(port);
		assertEquals(device.top().getString(R.string.notice_connect_to_server_fail), notice());
		// A configuration change is simulated with the current configuration. The top-up screen
		// stays, with the pay button disabled because it has no card list.
		device.top().onConfigurationChanged(device.top().getResources().getConfiguration());
		assertTrue(device.topFragment() instanceof TopupGoUseCardFragment);
		assertFalse(Play.view(device, R.id.buttonTopupGoPayCard_payCard).isEnabled());
	}
}
