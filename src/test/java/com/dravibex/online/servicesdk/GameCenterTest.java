/*
 * VTCGameCenter's four calls are login, payment, account switch and profile; these tests check
 * them against a Game Center app that the test installs into Robolectric's package manager. Each
 * call should start the Game Center activity for a result, with a given request code and action
 * extra. The test checks that intent, builds a result object and feeds it to onActivityResult
 * through handBack, while each callback appends its status, message and a summary to told. Without
 * the Game Center installed, a dialog offers it; a local HttpServer serves the apk, and the test
 * checks the failure dialog or the saved file and installer intent. restore resets the download
 * URL and stops the server after every test.
 */
package com.dravibex.online.servicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.network.entities.LoginDataResult;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.library.TripleDES;
import com.dravibex.natives.NativeLoginBundle;
import com.dravibex.natives.NativeLoginResult;
import com.dravibex.natives.NativePaymentBundle;
import com.dravibex.natives.NativePaymentResult;
import com.dravibex.natives.NativeRegularResult;
import com.dravibex.natives.NativeSwitchAccountBundle;
import com.dravibex.online.R;
import com.dravibex.servicesdk.entities.GameCenterSession;
import com.dravibex.servicesdk.entities.GcResult;
import com.dravibex.servicesdk.entities.NativeConstants;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import game.Device;
import game.Play;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Game Center is another app: the test plays its part. It is installed through Robolectric's
 * package manager, takes the intent the SDK starts, and hands its result back the way the host
 * activity forwards onActivityResult to VTCGameCenter.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
	/**
	 * Kept so restore can put back the static URL that serveGameCenter overwrites.
	 */
	private final String defaultUrl = NativeConstants.GC_URL_DOWNLOAD;
	/**
	 * Each callback adds one "status message detail" line, and the tests compare the whole list.
	 */
	private final List<String> told = new ArrayList<>();
	private HttpServer http;

	@After
	public void restore() {
		NativeConstants.GC_URL_DOWNLOAD = defaultUrl;
		if (http != null)
			http.stop(0);
	}

	/**
	 * Registering a PackageInfo under the Game Center package name makes the SDK start its
	 * activity instead of offering the download.
	 */
	private static void installGameCenter(Activity activity) {
		PackageInfo info = new PackageInfo();
		info.packageName = NativeConstants.NATIVE_GC_PACKAGE_NAME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = NativeConstants.NATIVE_GC_PACKAGE_NAME;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** The Game Center's screen the SDK started: checks it and returns it with its request code. */
	private static IntentForResult gameCenterStarted(Activity activity, int requestCode, String action) {
		// Takes the next for-result start recorded by Robolectric, and fails if its component,
		// action extra or request code differ.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(new ComponentName(NativeConstants.NATIVE_GC_PACKAGE_NAME, NativeConstants.NATIVE_GC_PACKGE_NAME_AND_ACTIVITY), started.intent.getComponent());
		assertEquals(action, started.intent.getStringExtra(NativeConstants.EXTRA_NAME));
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	private static void handBack(IntentForResult started, int resultCode, String extra, Serializable result) {
		// Reuses the recorded request code so the SDK can match the result to the pending call.
		VTCGameCenter.getInstance().onActivityResult(started.requestCode, resultCode, new Intent().putExtra(extra, result));
	}

	/**
	 * Builds a successful login result: code 1, user id and name, and validatedata holding a
	 * LoginResult with status 1, serialised to JSON and TripleDES-encrypted.
	 */
	private static NativeLoginResult loggedIn(String userId, String userName) throws Exception {
		LoginResult login = new LoginResult();
		login.status = 1;
		login.resultdata = new LoginDataResult();
		login.resultdata.userid = userId;
		login.resultdata.username = userName;
		NativeLoginResult result = new NativeLoginResult();
		result.setCode(1);
		result.setUserId(userId);
		result.setUserName(userName);
		result.setValidatedata(TripleDES.encrypt(new Gson().toJson(login), "YOUR_TRIPLEDES_KEY"));
		return result;
	}

	private void tell(GcResult result, String what) {
		// mMessage is empty on the successes in these tests, which is why those expected lines
		// have two spaces, as in "1  77/gcuser".
		told.add(result.mStatus + " " + result.mMessage + " " + what);
	}

	@Test
	public void eachCallStartsTheGameCenterAndItsResultReachesTheCallback() throws Exception {
		Device device = Play.launch();
		Activity game = device.top();
		installGameCenter(game);
		VTCGameCenter gc = VTCGameCenter.getInstance();

		gc.doLogin(game, "app-1", 501, (result, session) -> tell(result, session.getUserId() + "/" + session.getUserName()));
		IntentForResult login = gameCenterStarted(game, 501, NativeConstants.EXTRA_NAME_LOGIN);
		// The login bundle carries the app id passed to doLogin.
		assertEquals("app-1", ((NativeLoginBundle) login.intent.getSerializableExtra(NativeConstants.EXTRA_NAME_LOGIN_BUNDLE)).appId);
		handBack(login, 1, NativeConstants.EXTRA_NAME_LOGIN_RESULT, loggedIn("77", "gcuser"));
		// A successful login result is saved as the current user in preferences.
		assertEquals("gcuser", DataAdapter.getUserDataFromPref().getUserName());

		gc.doPayment(game, "app-1", "{\"itemid\":5}", 502, (result, paid) -> tell(result, paid.transactionid + "/" + paid.userid + "/" + paid.money));
		IntentForResult payment = gameCenterStarted(game, 502, NativeConstants.EXTRA_NAME_PAYMENT);
		NativePaymentBundle paymentBundle = (NativePaymentBundle) payment.intent.getSerializableExtra(NativeConstants.EXTRA_NAME_PAYMENT_BUNDLE);
		assertEquals("{\"itemid\":5}", paymentBundle.extraData);
		// The payment bundle takes its user from the login just stored, 77 and gcuser.
		assertEquals("77 gcuser", paymentBundle.userId + " " + paymentBundle.userName);
		NativePaymentResult paid = new NativePaymentResult();
		paid.code = 1;
		paid.transactionid = "T-9";
		paid.userid = "77";
		paid.money = 50000;
		handBack(payment, 1, NativeConstants.EXTRA_NAME_PAYMENT_RESULT, paid);

		gc.doSwitchAccount(game, "app-1", 503, (result, session) -> tell(result, session.getUserId() + "/" + session.getUserName()));
		IntentForResult switchAccount = gameCenterStarted(game, 503, NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT);
		assertEquals("app-1", ((NativeSwitchAccountBundle) switchAccount.intent.getSerializableExtra(NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT_BUNDLE)).appId);
		// A successful switch to 78/other replaces the stored user.
		handBack(switchAccount, 1, NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT_RESULT, loggedIn("78", "other"));
		assertEquals("other", DataAdapter.getUserDataFromPref().getUserName());

		gc.doGetProfile(game, 504, result -> tell(result, "profile"));
		IntentForResult profile = gameCenterStarted(game, 504, NativeConstants.EXTRA_NAME_GET_PROFILE);
		NativeRegularResult closed = new NativeRegularResult();
		// The profile screen answers with code -2 and USER_CLOSE, and both reach the callback
		// unchanged.
		closed.code = -2;
		closed.message = "USER_CLOSE";
		handBack(profile, 1, NativeConstants.EXTRA_NAME_REGULAR_RESULT, closed);

		// Each entry is status, message and detail in call order; after the switch the session
		// holds user 78.
		assertEquals(List.of("1  77/gcuser", "1  T-9/77/50000", "1  78/other", "-2 USER_CLOSE profile"), told);
		assertEquals("78", VTCGameCenter.getGameCenterSession().getUserId());
	}

	@Test
	public void aCancelledSwitchEndsTheGameCenterSession() throws Exception {
		Device device = Play.launch();
		Activity game = device.top();
		installGameCenter(game);
		VTCGameCenter gc = VTCGameCenter.getInstance();
		gc.doSwitchAccount(game, "app-1", 505, (result, session) -> tell(result, session.getUserId() + "/" + session.getUserName()));
		NativeLoginResult cancelled = new NativeLoginResult();
		cancelled.setMessage("USER_CANCEL");
		handBack(gameCenterStarted(game, 505, NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT), Activity.RESULT_CANCELED,
				NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT_RESULT, cancelled);
		// RESULT_CANCELED gives status -1 with the message, and the session's user id and name are
		// empty strings, so the summary is just "/".
		assertEquals(List.of("-1 USER_CANCEL /"), told);
	}

	@Test
	public void aResultWithoutItsExtraReachesTheCallbackAsAFailure() throws Exception {
		Device device = Play.launch();
		Activity game = device.top();
		installGameCenter(game);
		VTCGameCenter gc = VTCGameCenter.getInstance();
		gc.doLogin(game, "app-1", 511, (result, session) -> tell(result, "login"));
		// An Intent without the result extra: every call reports -1 with an empty message, whether
		// the result code is RESULT_CANCELED or 1.
		gc.onActivityResult(511, Activity.RESULT_CANCELED, new Intent());
		gc.doPayment(game, "app-1", "{}", 512, (result, paid) -> tell(result, "payment"));
		gc.onActivityResult(512, Activity.RESULT_CANCELED, new Intent());
		gc.doSwitchAccount(game, "app-1", 513, (result, session) -> tell(result, "switch"));
		gc.onActivityResult(513, 1, new Intent());
		gc.doGetProfile(game, 514, result -> tell(result, "profile"));
		gc.onActivityResult(514, 1, new Intent());
		assertEquals(List.of("-1  login", "-1  payment", "-1  switch", "-1  profile"), told);
	}

	/** Serves the Game Center's apk at /GC.apk on this machine, and points the SDK at path. */
	private void serveGameCenter(String path) throws Exception {
		// Port 0 lets the system pick a free port, which getAddress().getPort() reads back below.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		// Only /GC.apk is mapped, so a path such as /missing.apk gets the server's 404 answer and
		// the download fails.
		http.createContext("/GC.apk", exchange -> {
			byte[] apk = "PK-game-center".getBytes(StandardCharsets.US_ASCII);
			// The body length is known in advance, so the response is sent with a fixed content
			// length.
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		http.start();
		// The path is appended to the URL so a test can point the SDK at a path that fails.
		NativeConstants.GC_URL_DOWNLOAD = "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	/** Without the Game Center installed, a login offers it; the player accepts the download. */
	private static void acceptDownload(Device device) {
		Activity game = device.top();
		// The callback is empty because only the dialog and the download matter here.
		VTCGameCenter.getInstance().doLogin(game, "app-1", 506, (result, session) -> {
		});
		// Nothing was started for a result, because the Game Center package is not installed.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.notice_gc_require), shadowOf(offer).getMessage().toString());
		// Accepting starts the download; settle runs before the checks that follow.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.settle();
	}

	@Test
	public void notInstalledOffersTheDownloadThenOpensTheInstallerOrShowsTheFailure() throws Exception {
		Device device = Play.launch();
		serveGameCenter("/missing.apk");
		acceptDownload(device);
		// A failed download starts no installer and shows the failure dialog.
		assertNull(shadowOf(device.top()).getNextStartedActivity());
		assertEquals(device.top().getString(R.string.notice_downloading_fail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The first server is stopped and a new one is started on a fresh port, this time with a
		// path that is served.
		http.stop(0);
		serveGameCenter("/GC.apk");
		acceptDownload(device);
		// A successful download opens ACTION_VIEW with the apk MIME type on the file saved at
		// SAVE_DOWNLOAD_FILE_NAME, which holds the served bytes.
		Intent install = shadowOf(device.top()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		assertEquals(new File(NativeConstants.SAVE_DOWNLOAD_FILE_NAME), saved);
		assertEquals("PK-game-center", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
	}
}
