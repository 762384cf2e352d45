/*
 * Robolectric tests of the account features. Each test launches the game on a Device and signs in
 * or registers through Play. It then calls a MobileSdk entry point or a game call and checks the
 * top screen, the texts and notices shown, and what the SDK's callbacks received. The callbacks
 * append to results, so the outcomes of a whole scenario are checked in order with one comparison
 * of the list's text. Server selection is checked through the messages logged under its tag, since
 * no callback is used there.
 */
package com.dravibex.activities;

import static com.dravibex.activities.LoginTest.notice;
import static com.dravibex.activities.LoginTest.startButton;
import static com.dravibex.activities.LoginTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dravibex.gamesdk.callback.ActiveGiftCodeFinished;
import com.dravibex.gamesdk.callback.GetProfileFinished;
import com.dravibex.gamesdk.callback.SwitchAccountFinished;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.fragments.ActiveGiftCodeFragment;
import com.dravibex.gamesdk.fragments.LoginStartFragment;
import com.dravibex.gamesdk.fragments.TransactionListFragment;
import com.dravibex.gamesdk.fragments.UserProfileFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.online.MobileSdk;
import com.dravibex.online.R;
import com.privovio.zhongyaozhinu.PlatformActivity;

import game.Device;
import game.Play;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Profile, change password, transactions, select server, gift code and switch account (jobs 8-11). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	// The request codes the game's PlatformHelper hands back to MobileSdk.
	static final int SWITCH_ACCOUNT = 10002, GET_PROFILE = 10003;

	/** What the SDK's callbacks received, "<status> <message>". */
	final List<String> results = new ArrayList<>();

	@Before
	public void forgetStatics() {
		// This SDK state is static and outlives each test, so the saved app config result and the
		// auth flag are cleared before every test.
		ShareVariable.setAppConfigResult(null);
		DataAdapter.setAuthState(false);
	}

	String text(Device device, int id) {
		return ((TextView) Play.view(device, id)).getText().toString();
	}

	void add(SdkResult result) {
		// A result with status -2 and message USER_PRESS_BACK is stored as "-2 USER_PRESS_BACK".
		results.add(result.mStatus + " " + result.getMessage());
	}

	void openProfile(Device device) {
		MobileSdk.getInstance().doGetProfile(device.top(), GET_PROFILE, new GetProfileFinished() {
			@Override
			public void onResult(SdkResult result) {
				add(result);
			}
		});
		device.settle();
	}

	void switchAccount(Device device) {
		MobileSdk.getInstance().doSwitchAccount(device.top(), SWITCH_ACCOUNT, new SwitchAccountFinished() {
			@Override
			public void onResult(SdkResult result, UserSession session) {
				add(result);
				// The session's user name follows the result, or null when there is no session. A
				// switch that ends in a login therefore reads "[1 Logged in, omar]".
				results.add(session == null ? null : session.getUserName());
			}
		});
		device.settle();
	}

	@Test
	public void profileShowsNameEmailAndGoBalance() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "henry", "secret1");
		openProfile(device);
		assertTrue(device.topFragment() instanceof UserProfileFragment);
		assertEquals("henry", text(device, R.id.textViewUaProfile_userName));
		assertEquals("henry@example.com", text(device, R.id.textViewUaProfile_email));
		// A new user's balance is 0, shown with the go_unit text.
		assertEquals("0 " + string(R.string.go_unit), text(device, R.id.textViewUaProfile_coin));
		device.top().onBackPressed();
		device.settle();
		// Backing out of the profile gives the callback status -2.
		assertEquals("[-2 USER_PRESS_BACK]", results.toString());
	}

	@Test
	public void profileWithoutLoginClosesWithTheLoginNotice() throws Exception {
		Device device = Play.launch();
		openProfile(device);
		assertTrue(device.top() instanceof PlatformActivity);
		// Without a login no profile screen opens: the game's activity stays on top, and the
		// callback gets -2 with the login notice.
		assertEquals("[-2 " + string(R.string.notice_require_login) + "]", results.toString());
	}

	@Test
	public void changePasswordChecksTheCurrentOneAndTheNewOneLogsIn() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "ivan", "secret1");
		openProfile(device);
		Play.click(device, R.id.buttonUaProfile_changePwd);
		Play.type(device, R.id.editTextUaChangePwd_oldPassword, "wrong1");
		Play.type(device, R.id.editTextUaChangePwd_newPassword, "fresh1");
		Play.type(device, R.id.editTextUaChangePwd_reNewPassword, "fresh1");
		Play.click(device, R.id.buttonUaChangePwd_change);
		assertEquals("Wrong current password", notice(device));
		// Only the current password is retyped; the new one is still in both fields from the first
		// attempt.
		Play.type(device, R.id.editTextUaChangePwd_oldPassword, "secret1");
		Play.click(device, R.id.buttonUaChangePwd_change);
		assertEquals("Password changed", notice(device));
		device.top().onBackPressed();
		device.settle();
		switchAccount(device);
		// After the account switch, logging in again with the new password must work; the last
		// entry in results is then the session's user name.
		Play.click(device, startButton(device, 0));
		Play.type(device, R.id.editTextUaLogin_userName, "ivan");
		Play.type(device, R.id.editTextUaLogin_password, "fresh1");
		Play.click(device, R.id.buttonUaLogin_doLogin);
		assertEquals("ivan", results.get(results.size() - 1));
	}

	@Test
	public void transactionListShowsTheServersList() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "jane", "secret1");
		openProfile(device);
		Play.click(device, R.id.buttonUaProfile_viewTransaction);
		assertTrue(device.topFragment() instanceof TransactionListFragment);
		ViewGroup table = Play.view(device, R.id.tableLayoutUaPaymentTransactionList_details);
		ViewGroup row = (ViewGroup) table.getChildAt(0);
		// An empty list shows one row holding the placeholder text.
		assertEquals("No transactions yet", ((TextView) row.getChildAt(0)).getText().toString());
	}

	static String selectServerLog() {
		// The tag includes a trailing space. The last message logged under it is returned, or null
		// when nothing was logged.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SelectServerFinished ");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void enterServerSelectsTheServerOnlyWhenLoggedIn() throws Exception {
		Device device = Play.launch();
		String enter = "{\"api\":\"enterServer\",\"zoneId\":3,\"roleId\":7,\"roleName\":\"Hero\",\"roleLevel\":1}";
		Play.call(device, "playerinfo", enter);
		// The same playerinfo call fails before a login, and after the login it selects zone 3
		// from the JSON.
		assertEquals("error " + string(R.string.notice_require_login), selectServerLog());
		Play.loginNewUser(device, "kate", "secret1");
		Play.call(device, "playerinfo", enter);
		assertEquals("successServer 3 selected", selectServerLog());
	}

	@Test
	public void activeGiftCodeGivesTheServersMessageToTheCallback() throws Exception {
		Device device = Play.launch();
		ActiveGiftCodeFinished finished = new ActiveGiftCodeFinished() {
			@Override
			public void onResult(SdkResult result) {
				add(result);
			}
		};
		MobileSdk.getInstance().doActiveGiftCode(device.top(), "WELCOME2015", "{}", finished);
		Play.loginNewUser(device, "liam", "secret1");
		MobileSdk.getInstance().doActiveGiftCode(device.top(), "WELCOME2015", "{}", finished);
		device.settle();
		// The first call fails at once with -1 and the login notice; the second, made after login,
		// succeeds with the server's message.
		assertEquals("[-1 " + string(R.string.notice_require_login) + ", 1 Gift code activated]", results.toString());
	}

	@Test
	public void giftCodeScreenNeedsACodeAndTakesItOnce() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "mia", "secret1");
		MobileSdk.getInstance().doActiveGiftCodeWithUI(device.top(), "{}", 10004, new ActiveGiftCodeFinished());
		device.settle();
		assertTrue(device.topFragment() instanceof ActiveGiftCodeFragment);
		Play.click(device, R.id.button_activeGiftCode_change);
		// An empty code is refused with format_require_all; sending the same code a second time
		// gets "already used".
		assertEquals(string(R.string.format_require_all), notice(device));
		Play.type(device, R.id.editText_activeGiftCode_GiftCode, "GIFT100");
		Play.click(device, R.id.button_activeGiftCode_change);
		assertEquals("Gift code activated", notice(device));
		Play.click(device, R.id.button_activeGiftCode_change);
		assertEquals("Gift code already used", notice(device));
	}

	@Test
	public void switchAccountClearsTheSessionAndTheNewLoginReachesTheCallback() throws Exception {
		Device device = Play.launch();
		// omar is registered first so that a second account exists to switch to, and then nina is
		// the one logged in.
		Play.registerNewUser(device, "omar", "secret2");
		Play.loginNewUser(device, "nina", "secret1");
		switchAccount(device);
		assertTrue(device.topFragment() instanceof LoginStartFragment);
		// Switching removes the saved user data.
		assertNull(DataAdapter.getUserDataFromPref());
		Play.click(device, startButton(device, 0));
		Play.type(device, R.id.editTextUaLogin_userName, "omar");
		Play.type(device, R.id.editTextUaLogin_password, "secret2");
		Play.click(device, R.id.buttonUaLogin_doLogin);
		assertTrue(device.top() instanceof PlatformActivity);
		// The switch callback gets only one result, which arrives after the new login and carries
		// omar's name.
		assertEquals("[1 Logged in, omar]", results.toString());
	}
}
