/*
 * Logging in should register the device's push token with a local SdkServer once per user and app
 * version; these tests check that, and also that an app config with push turned off registers
 * nothing and that an incoming push broadcast ends as a notification. Logins go through the Play
 * harness. Results are read from the server's request counts and stored tokens, from the gcm data
 * DataAdapter keeps in preferences, and from Robolectric's notification manager. forgetAppConfig
 * runs before and after each test, so each launch fetches its own config.
 */
package com.dravibex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravibex.activities.ServiceHandle;
import com.dravibex.gamesdk.entities.SharePrefGcmData;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.library.AndroidHelper;
import com.dravibex.online.R;
import com.unity3d.player.UnityPlayer;

import game.Device;
import game.Play;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	// The app config is fetched once per process: each test starts (and leaves) without one.
	@Before
	@After
	public void forgetAppConfig() {
		ShareVariable.setAppConfigResult(null);
	}

	/**
	 * Takes everything after "&uin=" in the login token; for "x&uin=42" that gives "42". If the
	 * marker is missing, indexOf returns -1 and the substring starts at index 4.
	 */
	private static String userId(String token) {
		return token.substring(token.indexOf("&uin=") + 5);
	}

	/** Logs out, then logs in again through the game's login and the Go login screen. */
	private static void logInAgain(Device device, String name, String password) {
		// Logs out first so the following login call starts from a logged-out state.
		new ServiceHandle(device.top()).action_doLogout();
		Play.call(device, "login", "");
		Play.click(device, device.top().findViewById(R.id.linearLayout_LoginStart_ButtonGroup).findViewWithTag("BUTTON"));
		Play.type(device, R.id.editTextUaLogin_userName, name);
		Play.type(device, R.id.editTextUaLogin_password, password);
		Play.click(device, R.id.buttonUaLogin_doLogin);
		// The last message sent to Unity must be the login success callback; if it is not, the
		// assertion message shows what it was.
		String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertTrue(last, last.startsWith("PlatformCallback.LoginSuccess("));
	}

	@Test
	public void loginRegistersTheDeviceOncePerUserAndVersion() throws Exception {
		Device device = Play.launch();
		SdkServer server = SdkServer.start();
		String first = userId(Play.loginNewUser(device, "push1", "secret1"));

		SharePrefGcmData stored = DataAdapter.getGcmDataFromPref();
		// After the first login the server has had one SENDDEVICETOKEN request, and it keeps the
		// stored registration id under the user id.
		assertEquals(1, server.received("SENDDEVICETOKEN"));
		// The registration id starts with a fixed prefix followed by the app's gcm_sender_id
		// resource.
		assertTrue(stored.getGcmRegId(), stored.getGcmRegId().startsWith("vn.telvazo.yeu:" + device.top().getString(R.string.gcm_sender_id)));
		assertEquals(stored.getGcmRegId(), server.deviceToken(first));
		assertEquals(first, stored.getUserId());
		assertEquals(AndroidHelper.getVersionCode(device.top()), stored.getAppversion());

		// The same user on the same version code sends no second request, so the count stays at 1.
		logInAgain(device, "push1", "secret1");
		assertEquals(1, server.received("SENDDEVICETOKEN"));

		new ServiceHandle(device.top()).action_doLogout();
		// A different user causes a new request that carries the same registration id, and the
		// stored user id moves to the new user.
		String second = userId(Play.loginNewUser(device, "push2", "secret2"));
		assertEquals(2, server.received("SENDDEVICETOKEN"));
		assertEquals(second, DataAdapter.getGcmDataFromPref().getUserId());
		assertEquals(stored.getGcmRegId(), server.deviceToken(second));
	}

	@Test
	public void appConfigWithoutPushRegistersNothing() throws Exception {
		Device device = Play.launch();
		// Launch has already fetched the config, so turning the flag off on the cached copy here
		// takes effect for the login that follows.
		ShareVariable.getAppConfigResult().data.setIsenablepushnotification("0");
		Play.loginNewUser(device, "push3", "secret1");
		// No token request reached the server and no gcm data was stored.
		assertEquals(0, SdkServer.start().received("SENDDEVICETOKEN"));
		assertNull(DataAdapter.getGcmDataFromPref());
	}

	@Test
	public void gcmMessageBecomesANotification() throws Exception {
		Device device = Play.launch();
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast uses the GCM receive action, with the app's package as its category and
		// the message JSON in "jsonData".
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("jsonData", "{\"alert\":\"Double gold tonight\"}"));
		device.settle();

		// The receiver starts GCMIntentService; the test then runs that service itself with the
		// captured intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so the
		// work the service posted gets to run.
		for (int i = 0; i < 100 && posted.isEmpty(); i++) { // the service works on its own thread
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			posted = shadowOf(notifications).getAllNotifications();
		}
		assertEquals(1, posted.size());
		// The notification's text is the alert from the JSON, and its title is the app_name
		// resource.
		assertEquals("Double gold tonight", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
