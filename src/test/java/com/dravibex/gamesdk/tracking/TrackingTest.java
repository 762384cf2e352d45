/*
 * Launching the game through the Play harness should run the SDK's three tracking steps, and game
 * calls should turn into AppsFlyer events; these tests check both. Each test reads what the
 * tracking callbacks logged under their own tag through Robolectric's ShadowLog, and what Tracker
 * and AppsFlyerLib recorded in their static fields. Those static fields and the cached app config
 * outlive a test, so forget() clears them before and after every test and results never leak
 * between tests.
 */
package com.dravibex.gamesdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.appsflyer.AppsFlyerLib;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.network.entities.GetAppConfigResultData;
import com.dravibex.library.AndroidHelper;
import com.dravibex.online.MobileSdk;
import com.google.android.gms.analytics.Tracker;
import com.privovio.zhongyaozhinu.PlatformHelper;

import game.Device;
import game.Play;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's start (PlatformHelper.onCreate) turns on Facebook, Google Analytics and AppsFlyer tracking. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	// The app config is fetched once per process, the stand-ins keep what they were sent: each test starts clean.
	@Before
	@After
	public void forget() {
		// Clearing the cached config makes the next Play.launch fetch a fresh one, so the ids
		// emptied in the second test cannot reach a later test.
		ShareVariable.setAppConfigResult(null);
		Tracker.hits.clear();
		AppsFlyerLib.appsFlyerKey = null;
		AppsFlyerLib.currencyCode = null;
		AppsFlyerLib.events.clear();
	}

	/** What the game's tracking callbacks were told, in order. */
	private static List<String> told(String tag) {
		// Keeps only the msg of each log item, in the order ShadowLog returns them for the tag.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void startTracksWithTheIdsOfTheAppConfig() throws Exception {
		Play.launch();
		assertEquals(List.of("FB_TRACKING_SUCCESS"), told("doFbTracking"));
		assertEquals(List.of("GA_TRACKING_SUCCESS"), told("doGaTracking"));
		assertEquals(List.of("APPS_FLYER_TRACKING_SUCCESS"), told("doAppsFlyerTracking"));

		// The ids this config carried are the ones the trackers must have received, compared
		// below.
		GetAppConfigResultData config = ShareVariable.getAppConfigResult().data;
		// One launch sends exactly one screen view hit; "&t", "&tid" and "&cd" are the hit type,
		// tracking id and screen name keys of the Analytics hit map.
		assertEquals(1, Tracker.hits.size());
		Map<String, String> hit = Tracker.hits.get(0);
		assertEquals("screenview", hit.get("&t"));
		assertEquals(config.getGoogleanalyticid(), hit.get("&tid"));
		assertEquals(PlatformHelper.class.getName(), hit.get("&cd"));
		assertEquals(config.getAppflyerdevkey(), AppsFlyerLib.appsFlyerKey);
		assertEquals("VND", AppsFlyerLib.currencyCode);
	}

	@Test
	public void appConfigWithoutIdsAnswersEmpty() throws Exception {
		Play.launch();
		GetAppConfigResultData config = ShareVariable.getAppConfigResult().data;
		// The ids are emptied on the cached config, and the recorded hit and key are cleared, so
		// the second launch can be checked on its own.
		config.setFacebookappid("");
		config.setGoogleanalyticid("");
		config.setAppflyerdevkey("");
		Tracker.hits.clear();
		AppsFlyerLib.appsFlyerKey = null;

		Play.launch(); // the game starts again with the app config it already has
		// The logs keep both launches, so each list holds the first launch's success followed by
		// the second launch's empty-id answer.
		assertEquals(List.of("FB_TRACKING_SUCCESS", "FB_APP_ID_EMPTY"), told("doFbTracking"));
		assertEquals(List.of("GA_TRACKING_SUCCESS", "GA_ID_EMPTY"), told("doGaTracking"));
		assertEquals(List.of("APPS_FLYER_TRACKING_SUCCESS", "APPS_FLYER_TRACKING_ID_EMPTY"), told("doAppsFlyerTracking"));
		assertEquals(0, Tracker.hits.size());
		assertNull(AppsFlyerLib.appsFlyerKey);
	}

	@Test
	public void gameEventsReachAppsFlyer() throws Exception {
		Device device = Play.launch();
		// The version code is what af_update and af_tutorial_completion carry as af_content_id.
		String version = String.valueOf(AndroidHelper.getVersionCode(device.top()));
		Play.call(device, "init", "");
		Play.call(device, "playerinfo", "{\"api\":\"createRole\",\"zoneId\":3,\"roleId\":7,\"roleLevel\":1}");
		Play.call(device, "playerinfo", "{\"api\":\"levelUp\",\"zoneId\":3,\"roleId\":7,\"roleLevel\":20}");
		MobileSdk.getInstance().doTrackingTutorial();

		List<String> events = new ArrayList<>();
		for (AppsFlyerLib.Event event : AppsFlyerLib.events)
			events.add(event.name + " " + event.values);
		// The order follows the calls: init gives af_update, createRole gives
		// af_complete_registration, and levelUp gives af_level_achieved with level 20 and af_score
		// equal to the roleId 7 that was sent; the tutorial call comes last.
		assertEquals(List.of("af_update {af_content_id=" + version + "}",
				"af_complete_registration {af_registration_method=GOID}",
				"af_level_achieved {af_level=20, af_score=7}",
				"af_tutorial_completion {af_success=Finish Tutorial, af_content_id=" + version + "}"), events);
	}
}
