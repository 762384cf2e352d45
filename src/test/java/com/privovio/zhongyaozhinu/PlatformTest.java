package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.dravibex.activities.PaymentActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IntentExtraPayment;
import com.dravibex.gamesdk.fragments.BuyItemStartFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.unity3d.player.UnityPlayer;

import game.Device;
import game.Play;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The game's calls into PlatformActivity, as the Unity side makes them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * A new one per test, from launch(); the helpers reach the activity in front through top().
	 */
	private Device device;

	@Before
	public void launch() throws Exception {
		device = Play.launch();
		// Play.launch does not clear AppsFlyerLib.events, and the list is static, so without this
		// line a test would also see the events of earlier tests.
		AppsFlyerLib.events.clear();
	}

	/**
	 * Turns each event into its name plus its values in key order, so the text does not depend on
	 * the map type that was sent. For example, level 20 gives "af_level_achieved{af_level=20,
	 * af_score=77}". An event with null values becomes its bare name.
	 */
	private static List<String> events() {
		List<String> names = new ArrayList<>();
		for (AppsFlyerLib.Event e : AppsFlyerLib.events) {
			names.add(e.name + (e.values == null ? "" : new TreeMap<>(e.values)));
		}
		return names;
	}

	/**
	 * Role id 77 and name A are fixed, which is why 77 recurs in the expected JSON and events;
	 * only api, zone and level vary between calls.
	 */
	private void player(String api, int zone, int level) {
		Play.call(device, "playerinfo", "{\"api\":\"" + api + "\",\"zoneId\":" + zone + ",\"roleId\":77,\"roleName\":\"A\",\"roleLevel\":" + level + "}");
	}

	/** The widget button the SDK put on the game's window, or null. */
	private View widget() {
		// Searches the views added to the window manager, as recorded by Robolectric's shadow,
		// rather than the activity's layout, and takes the first ImageView as the widget.
		WindowManager wm = (WindowManager) device.top().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof ImageView) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void initSendsInitFinishAndTheUpdateEvent() {
		Play.call(device, "init", "");
		assertEquals(Arrays.asList("PlatformCallback.InitFinish()"), UnityPlayer.messages);
		assertEquals(Arrays.asList("af_update{af_content_id=1}"), events());
	}

	@Test
	public void initSendsNoUpdateEventWhenTheAppConfigDisablesIt() {
		// The flag lives on the shared static app config, so the finally block restores it; left
		// at "0", it would drop the update event in later tests.
		ShareVariable.getAppConfigResult().data.setIstrackingeventappflyer("0");
		try {
			Play.call(device, "init", "");
		} finally {
			ShareVariable.getAppConfigResult().data.setIstrackingeventappflyer("1");
		}
		assertEquals(Arrays.asList("PlatformCallback.InitFinish()"), UnityPlayer.messages);
		assertEquals(Arrays.asList(), events());
	}

	@Test
	public void loginSucceedsWithTokenAndUin() {
		String token = Play.loginNewUser(device, "unitylogin", "secret1");
		// The user id that the SDK stored; the token must end in "&uin=" plus this id, with
		// something in front of it.
		String uin = DataAdapter.getUserDataFromPref().getUserId();
		assertEquals(Arrays.asList("PlatformCallback.LoginSuccess(" + token + ")"), UnityPlayer.messages);
		assertTrue(token, token.endsWith("&uin=" + uin) && token.length() > ("&uin=" + uin).length());
	}

	@Test
	public void otherRequestCodesAndResultsWithoutAnSdkResultReachNoCallback() {
		Play.call(device, "login", "");
		// a code that is not one of the four: the SDK's pending LOGIN would read a null result
		shadowOf(PlatformBase.getPlatform().ctx).callOnActivityResult(12345, Activity.RESULT_OK, null);
		// the login's own code, with no data, or with data but no login result
		shadowOf(PlatformBase.getPlatform().ctx).callOnActivityResult(10000, Activity.RESULT_CANCELED, null);
		shadowOf(PlatformBase.getPlatform().ctx).callOnActivityResult(10000, Activity.RESULT_OK, new Intent());
		// None of the three results may send any message to the game.
		assertEquals(Arrays.asList(), UnityPlayer.messages);
	}

	@Test
	public void enterServerSelectsTheZoneAndShowsTheWidgetWithTheRole() {
		Play.loginNewUser(device, "unityenter", "secret1");
		// Drops the logs and events from registration, so the checks below see only what
		// enterServer caused.
		ShadowLog.clear();
		AppsFlyerLib.events.clear();
		player("enterServer", 3, 20);
		// The tag has a trailing space and must match exactly.
		assertTrue(ShadowLog.getLogsForTag("SelectServerFinished ").toString(),
				ShadowLog.getLogsForTag("SelectServerFinished ").stream().anyMatch(l -> l.msg.equals("successServer 3 selected")));
		assertEquals(View.VISIBLE, widget().getVisibility());
		// Private SDK fields read by reflection, so they are found by name.
		Object widgetControl = ReflectionHelpers.getField(VTCMobileSdk.getInstance(), "widgetControl");
		assertEquals("{\"serverid\":3,\"roleid\":\"77\",\"rolename\":\"A\",\"rolelevel\":20}", ReflectionHelpers.getField(widgetControl, "mExtraData"));
		assertEquals(Arrays.asList(), events());
	}

	@Test
	public void levelUpTracksOnlyTheListedLevelsAndCreateRoleTracksRegistration() {
		// Of these eight levels, only 20, 25, 30, 38 and 50 must give af_level_achieved; 19, 21
		// and 49 sit beside them to show that the listed levels are exact values, not thresholds.
		for (int level : new int[] { 19, 20, 21, 25, 30, 38, 49, 50 }) {
			player("levelUp", 1, level);
		}
		// At level 1 this gives only the registration event, with method GOID, and no level event.
		player("createRole", 1, 1);
		assertEquals(Arrays.asList(
				"af_level_achieved{af_level=20, af_score=77}", "af_level_achieved{af_level=25, af_score=77}",
				"af_level_achieved{af_level=30, af_score=77}", "af_level_achieved{af_level=38, af_score=77}",
				"af_level_achieved{af_level=50, af_score=77}", "af_complete_registration{af_registration_method=GOID}"), events());
	}

	@Test
	public void aNegativeZoneCallsNothing() {
		Play.loginNewUser(device, "unityneg", "secret1");
		ShadowLog.clear();
		AppsFlyerLib.events.clear();
		// Zone -1 blocks all three apis: no selection log, no widget added at all (null, not
		// hidden), and no event.
		player("enterServer", -1, 20);
		player("levelUp", -1, 20);
		player("createRole", -1, 20);
		assertEquals(Arrays.asList(), ShadowLog.getLogsForTag("SelectServerFinished "));
		assertNull(widget());
		assertEquals(Arrays.asList(), events());
	}

	@Test
	public void rechargeOpensBuyItemWithTheOrderJson() {
		Play.loginNewUser(device, "unitybuy", "secret1");
		player("enterServer", 3, 20);
		Play.call(device, "recharge", "{\"buyid\":5,\"order\":\"o9\"}");
		assertTrue(device.top() instanceof PaymentActivity);
		assertTrue(device.topFragment() instanceof BuyItemStartFragment);
		IntentExtraPayment extra = (IntentExtraPayment) device.top().getIntent().getSerializableExtra("data");
		// The extra joins server and role from enterServer with the item and order from recharge;
		// serverid is a number and characterid is a string.
		assertEquals("{\"serverid\":3,\"itemid\":5,\"characterid\":\"77\",\"charactername\":\"A\",\"orderid\":\"o9\",\"characterlevel\":20}", extra.extraData);
		// Backs out of the payment screen, so the second recharge opens a new one that carries the
		// updated role.
		device.top().onBackPressed();
		device.settle();
		// a name with a quote and a backslash stays one JSON string
		Play.call(device, "playerinfo", "{\"api\":\"levelUp\",\"zoneId\":3,\"roleId\":77,\"roleName\":\"A \\\"B\\\\\",\"roleLevel\":20}");
		Play.call(device, "recharge", "{\"buyid\":5,\"order\":\"o10\"}");
		assertTrue(device.topFragment() instanceof BuyItemStartFragment);
		extra = (IntentExtraPayment) device.top().getIntent().getSerializableExtra("data");
		// The quote and backslash come back escaped inside the charactername value.
		assertEquals("{\"serverid\":3,\"itemid\":5,\"characterid\":\"77\",\"charactername\":\"A \\\"B\\\\\",\"orderid\":\"o10\",\"characterlevel\":20}", extra.extraData);
	}

	@Test
	public void antiaddictionKeepsTheTokenForTheNextLogin() {
		String token = Play.loginNewUser(device, "unityanti", "secret1");
		assertEquals(token, DataAdapter.getAccessToken());
		// Params without access_token leave the stored token as it was.
		Play.call(device, "antiaddiction", "{}");
		assertEquals(token, DataAdapter.getAccessToken());
		UnityPlayer.messages.clear();
		Play.call(device, "login", "");
		// no login screen: the SDK logs in with the kept token, and the server hands out a new one
		assertTrue(device.top() instanceof PlatformActivity);
		assertEquals(1, UnityPlayer.messages.size());
		// Everything from "&uin=" to the end; the new token must be word characters followed by
		// this same suffix.
		String uin = token.substring(token.indexOf("&uin="));
		assertTrue(UnityPlayer.messages.get(0), UnityPlayer.messages.get(0).matches("PlatformCallback\\.LoginSuccess\\(\\w+" + uin + "\\)"));
	}

	@Test
	public void closetoolbarHidesTheWidgetAndShowtoolbarDoesNothing() {
		Play.loginNewUser(device, "unitytool", "secret1");
		player("enterServer", 3, 20);
		Play.call(device, "closetoolbar", "");
		assertEquals(View.GONE, widget().getVisibility());
		Play.call(device, "showtoolbar", "");
		// After closetoolbar, showtoolbar leaves the widget GONE.
		assertEquals(View.GONE, widget().getVisibility());
	}

	@Test
	public void syncCallsAnswerThePlatformAndBadCallsAreOnlyLogged() {
		assertEquals("81", PlatformActivity.unitySyncCall("getplatformId", ""));
		// A parameter that is not valid JSON does not change the answer.
		assertEquals("vtc", PlatformActivity.unitySyncCall("getplatformName", "{not json"));
		assertEquals("false", PlatformActivity.unitySyncCall("iscompressbundle", "{}"));
		Play.call(device, "nosuch", "{}");
		Play.call(device, "recharge", "{\"buyid\":5}");
		// Neither the unknown action nor a recharge without an order opens any screen.
		assertTrue(device.top() instanceof PlatformActivity);
	}
}
