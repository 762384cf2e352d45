/*
 * Robolectric tests that drive the login screen through the game's "login" call and check what the
 * game hears on UnityPlayer.messages and which session ends up stored. Each test launches a Device
 * through Play, calls "login", then clicks and types into views by resource id, and reads the
 * outcome through the helpers notice, lastMessage, assertLoggedIn and toast. The app config and
 * the Facebook session are statics, so forgetStatics clears them before every test. launchWithOff
 * points the "sdkserver.settings" property at an edited settings file before it launches, and
 * defaultSettings clears that property after every test.
 */
package com.dravibex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.fragments.LoginFragment;
import com.dravibex.gamesdk.fragments.LoginStartFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.online.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privovio.zhongyaozhinu.PlatformActivity;
import com.unity3d.player.UnityPlayer;

import game.Device;
import game.Play;
import sdkserver.SdkServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The login screen that the game's login opens (jobs 1-7). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** The app config and the Facebook session are kept in statics; each test starts without them. */
	@Before
	public void forgetStatics() {
		// Without this, the next launch could keep the config fetched in an earlier test, such as
		// one whose flags launchWithOff turned to "0".
		ShareVariable.setAppConfigResult(null);
		Session.setActiveSession(null);
	}

	@After
	public void defaultSettings() {
		// Later tests then launch with the default settings file again instead of the temporary
		// file that launchWithOff set.
		System.clearProperty("sdkserver.settings");
	}

	/** The message of the last notice dialog shown (progress dialogs left out). */
	static String notice(Device device) {
		// Shown dialogs are walked in order, so the last matching one wins; if no alert dialog was
		// shown, the result stays null. ProgressDialog is a subclass of AlertDialog, which is why
		// it has to be excluded by name.
		String message = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				message = String.valueOf(shadowOf((AlertDialog) d).getMessage());
		return message;
	}

	static String string(int id, Object... args) {
		// The resource is used as a format, so one resource can be nested inside another, as in
		// string(R.string.format_error_no_match, string(R.string.widget_name_re_password)).
		return String.format(RuntimeEnvironment.getApplication().getString(id), args);
	}

	static String lastMessage(Device device) {
		// UnityPlayer.messages is a static list shared by every device, and this returns only its
		// newest entry.
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	/** The game received LoginSuccess("<requesttoken>&uin=<userid>") of the stored session of that user. */
	static void assertLoggedIn(Device device, String userName) {
		// The expected text is built from the session saved in preferences, so the check ties the
		// token and user id the game got to what was stored.
		String last = lastMessage(device);
		UserSession session = DataAdapter.getUserDataFromPref();
		// The stored name is compared, not the typed one: the login test types "Alice " and
		// expects "alice".
		assertEquals(userName, session.getUserName());
		assertEquals("PlatformCallback.LoginSuccess(" + session.getRequestToken() + "&uin=" + session.getUserId() + ")", last);
	}

	static View startButton(Device device, int index) {
		// Each child of the start group is one login option: index 0 opens the Go login form, 1 is
		// quick play and 2 is Facebook in the tests below. The clickable view inside a child is
		// found by its "BUTTON" tag.
		ViewGroup group = Play.view(device, R.id.linearLayout_LoginStart_ButtonGroup);
		return group.getChildAt(index).findViewWithTag("BUTTON");
	}

	static void goLogin(Device device, String name, String password) {
		// This needs the start screen to be showing. It opens the login form, fills both fields
		// and submits, and it leaves whatever screen or dialog the answer brings up.
		Play.click(device, startButton(device, 0));
		Play.type(device, R.id.editTextUaLogin_userName, name);
		Play.type(device, R.id.editTextUaLogin_password, password);
		Play.click(device, R.id.buttonUaLogin_doLogin);
	}

	/** The server stand-in answers GETAPPCONFIG with these app config flags set to "0". */
	static Device launchWithOff(String... flags) throws Exception {
		// The path is relative, so the tests have to run from the project root.
		Path defaults = Paths.get("stubs/java/sdkserver/settings.json");
		JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(defaults), StandardCharsets.UTF_8)).getAsJsonObject();
		for (String flag : flags)
			settings.getAsJsonObject("appconfig").addProperty(flag, "0");
		Path file = Files.createTempFile("settings", ".json");
		// deleteOnExit removes the file when the JVM exits, while the property keeps pointing at
		// it until defaultSettings runs.
		file.toFile().deleteOnExit();
		Files.write(file, settings.toString().getBytes(StandardCharsets.UTF_8));
		// The property is set before Play.launch, so the launched device is served the edited
		// config.
		System.setProperty("sdkserver.settings", file.toString());
		return Play.launch();
	}

	@Test
	public void appConfigOffersGoQuickPlayFacebookAndTheEmailAndPhoneFields() throws Exception {
		Device device = Play.launch();
		Play.call(device, "login", "");
		ViewGroup group = Play.view(device, R.id.linearLayout_LoginStart_ButtonGroup);
		// With the default settings three start options appear, matching the indexes that
		// startButton uses.
		assertEquals(3, group.getChildCount());
		Play.click(device, startButton(device, 0));
		Play.click(device, R.id.buttonUaLogin_register);
		assertEquals(View.VISIBLE, Play.view(device, R.id.editTextUaRegister_emailAddress).getVisibility());
		assertEquals(View.VISIBLE, Play.view(device, R.id.editTextUaRegister_phoneNumber).getVisibility());
	}

	@Test
	public void appConfigWithoutQuickPlayFacebookEmailAndPhoneOpensGoLoginAndAShortRegisterForm() throws Exception {
		// With all four flags off, login skips the start screen and opens LoginFragment directly.
		// The register form hides email and phone, and a name plus two matching passwords is
		// enough to log in.
		Device device = launchWithOff("isplaynow", "isenablefacebook", "isemailregister", "isphoneregister");
		Play.call(device, "login", "");
		assertTrue(device.topFragment() instanceof LoginFragment);
		Play.click(device, R.id.buttonUaLogin_register);
		assertEquals(View.GONE, Play.view(device, R.id.editTextUaRegister_emailAddress).getVisibility());
		assertEquals(View.GONE, Play.view(device, R.id.editTextUaRegister_phoneNumber).getVisibility());
		Play.type(device, R.id.editTextUaRegister_userName, "short");
		Play.type(device, R.id.editTextUaRegister_password, "pw1");
		Play.type(device, R.id.editTextUaRegister_rePassword, "pw1");
		Play.click(device, R.id.buttonUaRegister_doRegister);
		assertLoggedIn(device, "short");
	}

	@Test
	public void goLoginClosesTheScreenAndTheGameReceivesLoginSuccess() throws Exception {
		Device device = Play.launch();
		// The user is registered before the login screen opens.
		Play.registerNewUser(device, "alice", "secret1");
		Play.call(device, "login", "");
		goLogin(device, "Alice ", "secret1");
		// When the top activity is the game's PlatformActivity again, the login screen has closed.
		assertTrue(device.top() instanceof PlatformActivity);
		assertLoggedIn(device, "alice");
	}

	@Test
	public void goLoginWithAnEmptyFieldOrAWrongPasswordStaysOnTheScreen() throws Exception {
		Device device = Play.launch();
		Play.registerNewUser(device, "bob", "secret1");
		// Registering already sent messages to the game; clearing them lets the final isEmpty
		// check prove that the failed attempts sent none.
		UnityPlayer.messages.clear();
		Play.call(device, "login", "");
		goLogin(device, "bob", "");
		// An empty password gets the require-all resource text, while the wrong-password text is a
		// literal message rather than a resource string.
		assertEquals(string(R.string.format_require_all), notice(device));
		Play.type(device, R.id.editTextUaLogin_password, "wrong");
		Play.click(device, R.id.buttonUaLogin_doLogin);
		assertEquals("Wrong username or password", notice(device));
		assertTrue(device.topFragment() instanceof LoginFragment);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void registerWithDifferentPasswordsShowsTheNoticeThenLogsIn() throws Exception {
		Device device = Play.launch();
		Play.call(device, "login", "");
		Play.click(device, startButton(device, 0));
		Play.click(device, R.id.buttonUaLogin_register);
		Play.type(device, R.id.editTextUaRegister_userName, "carol");
		Play.type(device, R.id.editTextUaRegister_password, "secret1");
		Play.type(device, R.id.editTextUaRegister_rePassword, "secret2");
		Play.type(device, R.id.editTextUaRegister_emailAddress, "carol@example.com");
		Play.type(device, R.id.editTextUaRegister_phoneNumber, "0900000000");
		Play.click(device, R.id.buttonUaRegister_doRegister);
		// The notice nests the re-password field name into the no-match format. The other fields
		// keep their values, so only the repeat password is typed again.
		assertEquals(string(R.string.format_error_no_match, string(R.string.widget_name_re_password)), notice(device));
		Play.type(device, R.id.editTextUaRegister_rePassword, "secret1");
		Play.click(device, R.id.buttonUaRegister_doRegister);
		assertTrue(device.top() instanceof PlatformActivity);
		assertLoggedIn(device, "carol");
	}

	@Test
	public void forgotPasswordSetsTheNewPasswordThatThenLogsIn() throws Exception {
		Device device = Play.launch();
		Play.registerNewUser(device, "dave", "secret1");
		Play.call(device, "login", "");
		Play.click(device, startButton(device, 0));
		Play.click(device, R.id.buttonUaLogin_forgotPass);
		Play.type(device, R.id.editTextUaForgotPwd_userName, "dave");
		Play.type(device, R.id.editTextUaForgotPwd_otp, "123456");
		Play.type(device, R.id.editTextUaForgotPwd_password, "fresh1");
		Play.type(device, R.id.editTextUaForgotPwd_repassword, "fresh2");
		Play.click(device, R.id.buttonUaForgotPwd_doForgotPassword);
		// The mismatched repeat password is refused with a resource notice before "Password
		// changed" can appear.
		assertEquals(string(R.string.notice_password_repeat_nomatch), notice(device));
		Play.type(device, R.id.editTextUaForgotPwd_repassword, "fresh1");
		Play.click(device, R.id.buttonUaForgotPwd_doForgotPassword);
		assertEquals("Password changed", notice(device));
		// The back button returns to the login form, where the new password logs the user in.
		Play.click(device, R.id.buttonUaForgot_comeBackLogin);
		Play.type(device, R.id.editTextUaLogin_userName, "dave");
		Play.type(device, R.id.editTextUaLogin_password, "fresh1");
		Play.click(device, R.id.buttonUaLogin_doLogin);
		assertLoggedIn(device, "dave");
	}

	@Test
	public void quickPlayLogsInWithTheGoogleAccountOnTheDevice() throws Exception {
		// The AccountManager shadow is given a Google account for quick play to use. The stored
		// user name is not known beforehand, so the assertion takes it from what was stored.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("erin@gmail.com", "com.google"));
		Device device = Play.launch();
		Play.call(device, "login", "");
		Play.click(device, startButton(device, 1));
		assertTrue(device.top() instanceof PlatformActivity);
		assertLoggedIn(device, DataAdapter.getUserDataFromPref().getUserName());
	}

	@Test
	public void quickPlayWithoutAGoogleAccountShowsTheNoticeAndGivesTheButtonBack() throws Exception {
		Device device = Play.launch();
		Play.call(device, "login", "");
		View quickPlay = startButton(device, 1);
		Play.click(device, quickPlay);
		// Without an account the notice appears and the button is enabled again so the player can
		// retry; the game is told nothing yet.
		assertEquals(string(R.string.notice_google_signin_error), notice(device));
		assertTrue(quickPlay.isEnabled());
		assertTrue(UnityPlayer.messages.isEmpty());
		// the player closes the login screen: the game hears of the failed login then
		device.top().onBackPressed();
		// settle runs the pending work so the LoginFailed message is in the list before it is
		// checked.
		device.settle();
		// The list must hold exactly one entry, LoginFailed, sent only once the screen closed.
		assertEquals(Arrays.asList("PlatformCallback.LoginFailed()"), UnityPlayer.messages);
	}

	@Test
	public void facebookStartsFacebooksLoginAndAnOpenedSessionAsksForMe() throws Exception {
		Device device = Play.launch();
		Play.call(device, "login", "");
		Play.click(device, startButton(device, 2));
		// The Facebook SDK's LoginActivity is on top; finishing it without signing in leaves the
		// active session CLOSED_LOGIN_FAILED.
		assertTrue(device.top() instanceof LoginActivity);
		// Facebook's sign-in page cannot load here: the user backs out of it.
		device.top().finish();
		device.settle();
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		// Signed in to Facebook meanwhile: the button reuses the opened session, whose /me request
		// fails without a network.
		AccessToken token = AccessToken.createFromExistingAccessToken("fbtoken", new Date(System.currentTimeMillis() + 3600000),
				new Date(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, Arrays.asList("email"));
		// The token is valid for one more hour (3600000 ms) and carries the "email" permission.
		// The button reuses this opened session, its /me request fails, and the notice shows while
		// the session stays open and the start screen stays.
		Session.openActiveSessionWithAccessToken(device.top(), token, null);
		Play.click(device, startButton(device, 2));
		assertEquals(string(R.string.notice_facebook_getinfo_fail), notice(device));
		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(device.topFragment() instanceof LoginStartFragment);
	}

	static String toast(Activity activity) {
		// Toasts are windows added through the window manager, so every added view is searched for
		// the toast message view; the result is null if none has it.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		for (View view : windows.getViews()) {
			TextView text = view.findViewById(R.id.textView_Toast_Message);
			if (text != null)
				return text.getText().toString();
		}
		return null;
	}

	@Test
	public void autoLoginAfterTheGameHandsTheTokenBackShowsNoScreenAndWelcomes() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "frank", "secret1");
		// Logging in through Play shows no toast yet.
		assertNull(toast(device.top()));
		// The second "login" call uses the stored session, so no screen opens and a welcome toast
		// carries the user's name.
		Play.call(device, "login", "");
		assertTrue(device.top() instanceof PlatformActivity);
		assertEquals(string(R.string.notice_autologin_success, "frank"), toast(device.top()));
		assertLoggedIn(device, "frank");
	}

	@Test
	public void autoLoginTellsItsCompletionListenerOnce() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "hank", "secret1");
		Play.call(device, "login", "");
		List<Integer> told = new ArrayList<>();
		// A ServiceHandle is built directly on the game activity, and auto-login is started by
		// hand after the game's own login has already run.
		ServiceHandle handle = new ServiceHandle(device.top());
		handle.setOnServerHandlerComplete((result, data) -> told.add(result));
		handle.action_doAutoLogin();
		device.settle();
		// A list holding only 1 means the listener was called exactly once, with result 1.
		assertEquals(Arrays.asList(1), told);
	}

	@Test
	public void autoLoginTheServerRefusesOpensTheLoginScreen() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "gina", "secret1");
		// After the server is reset, "login" shows the start screen instead of logging in, sends
		// nothing to the game and leaves the auth state false.
		SdkServer.start().reset();
		UnityPlayer.messages.clear();
		Play.call(device, "login", "");
		assertTrue(device.topFragment() instanceof LoginStartFragment);
		assertTrue(UnityPlayer.messages.isEmpty());
		assertFalse(DataAdapter.getAuthState());
	}
}
