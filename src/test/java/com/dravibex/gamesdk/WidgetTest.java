/*
 * Robolectric tests for the floating widget: a button window and a panel window added through the
 * window manager, shown by the "playerinfo" call with ENTER_SERVER or by MobileSdk.doShowWidget.
 * touch sends synthetic motion events and settles. openPanel is a tap (down then up at the same
 * point) that hides the button and returns the newest window as the panel. The panel's buttons
 * open the profile, news/event and support pages and log out, and with a callback each closed page
 * is reported to recorder as "status actionType". The app config is cleared before and after every
 * test because it is static and tests change it.
 */
package com.dravibex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravibex.activities.BaseActivity;
import com.dravibex.activities.UserActivity;
import com.dravibex.gamesdk.callback.WidgetActionFinished;
import com.dravibex.gamesdk.entities.WidgetAction;
import com.dravibex.gamesdk.fragments.NewsEventFragment;
import com.dravibex.gamesdk.fragments.OpenWebViewFragment;
import com.dravibex.gamesdk.fragments.UserProfileFragment;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.network.entities.GetAppConfigResultData;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.library.TripleDES;
import com.dravibex.online.MobileSdk;
import com.dravibex.online.R;
import com.privovio.zhongyaozhinu.GlobalParam;
import com.unity3d.player.UnityPlayer;

import game.Device;
import game.Play;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating widget the game shows when the player enters a server (PlatformHelper "enterServer"). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private static final String ENTER_SERVER = "{\"api\":\"enterServer\",\"zoneId\":3,\"roleId\":7,\"roleName\":\"Hero\",\"roleLevel\":5}";

	/**
	 * recorder fills this list, and the tests compare it as a whole, in order.
	 */
	private final List<String> reported = new ArrayList<>();

	// The app config is fetched once per process: each test starts (and leaves) without one.
	@Before
	@After
	public void forgetAppConfig() {
		ShareVariable.setAppConfigResult(null);
	}

	private static List<View> windows(Device device) {
		// The shadow returns the added views in the order they were added, so the last one is the
		// newest window.
		ShadowWindowManagerImpl windowManager = Shadow.extract(device.top().getWindowManager());
		return windowManager.getViews();
	}

	private static View lastWindow(Device device) {
		List<View> views = windows(device);
		// At least one window has to exist, or get fails.
		return views.get(views.size() - 1);
	}

	private static void touch(Device device, View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same "now", and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		device.settle();
	}

	/** Taps the widget button and returns the panel it opens. */
	private static View openPanel(Device device, View button) {
		// Down and up at the same point with no move in between count as a tap, not a drag.
		touch(device, button, MotionEvent.ACTION_DOWN, 10, 300);
		touch(device, button, MotionEvent.ACTION_UP, 10, 300);
		// The tap hides the button while the panel shows.
		assertEquals(View.GONE, button.getVisibility());
		return lastWindow(device);
	}

	private static GetAppConfigResultData appConfig() {
		// This is the static config object itself, so changes made to it here persist until
		// forgetAppConfig runs.
		return ShareVariable.getAppConfigResult().data;
	}

	private final WidgetActionFinished recorder = new WidgetActionFinished() {
		@Override
		public void onResult(SdkResult result, WidgetAction action) {
			reported.add(result.mStatus + " " + action.actionType);
		}
	};

	@Test
	public void buttonIsDraggedSnapsToTheNearestEdgeHidesAndKeepsItsPlace() throws Exception {
		Device device = Play.launch();
		Play.call(device, "playerinfo", ENTER_SERVER);
		View button = lastWindow(device);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(View.VISIBLE, button.getVisibility());
		// A new button starts at x 0.
		assertEquals(0, params.x);

		touch(device, button, MotionEvent.ACTION_DOWN, 10, 300);
		touch(device, button, MotionEvent.ACTION_MOVE, 250, 150);
		// The finger moved from x 10 to x 250, and the window followed it by 240.
		assertEquals(240, params.x);
		assertEquals(73, params.y);
		touch(device, button, MotionEvent.ACTION_UP, 250, 150);
		// 32 px from the right edge (320 wide, the button 48), 73 from the top: it snaps right.
		assertEquals(272, params.x);
		assertEquals(73, params.y);

		View panel = openPanel(device, button);
		// closetoolbar hides both the button and the panel.
		Play.call(device, "closetoolbar", "{}");
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
		Play.call(device, "playerinfo", ENTER_SERVER);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Each tap opens a new panel object.
		assertTrue(openPanel(device, button) != panel); // a tap opens the panel again
		// Shown again while its panel is open: the first tap closes that panel, the next opens a
		// new one in place of its window.
		Play.call(device, "playerinfo", ENTER_SERVER);
		assertEquals(View.VISIBLE, button.getVisibility());
		touch(device, button, MotionEvent.ACTION_DOWN, 10, 300);
		touch(device, button, MotionEvent.ACTION_UP, 10, 300);
		int windows = windows(device).size();
		openPanel(device, button);
		// The window count is unchanged, so the new panel took the old panel's window instead of
		// adding another.
		assertEquals(windows, windows(device).size());

		// The game starts again: the widget comes back where the player left it.
		device = Play.launch();
		Play.call(device, "playerinfo", ENTER_SERVER);
		View again = lastWindow(device);
		params = (WindowManager.LayoutParams) again.getLayoutParams();
		assertTrue(again != button);
		assertEquals(272, params.x);
		assertEquals(73, params.y);
	}

	@Test
	public void appConfigWithoutWidgetShowsNone() throws Exception {
		Device device = Play.launch();
		int before = windows(device).size();
		// The widget flag is set to "0" on the cached config, and no window is added.
		appConfig().setIsshowwidget("0");
		Play.call(device, "playerinfo", ENTER_SERVER);
		assertEquals(before, windows(device).size());
	}

	@Test
	public void panelOpensProfileNewsAndSupportAndEachReportsItsClose() throws Exception {
		Device device = Play.launch();
		// The token returned by loginNewUser contains "&uin=" followed by the user id.
		String token = Play.loginNewUser(device, "widget1", "secret1");
		Activity game = device.top();
		MobileSdk.getInstance().doShowWidget(game, "{\"serverid\":3}", recorder);
		device.settle();
		View button = lastWindow(device);

		Play.click(device, openPanel(device, button).findViewById(R.id.imageButton_myaccount));
		assertTrue(device.top() instanceof UserActivity);
		// The profile activity carries the widget-profile request code in its intent.
		assertEquals(BaseActivity.REQUEST_CODE_WIDGET_PROFILE, device.top().getIntent().getIntExtra(BaseActivity.INTENT_REQUEST_CODE, 0));
		assertTrue(device.topFragment() instanceof UserProfileFragment);
		assertEquals(View.VISIBLE, button.getVisibility());
		device.top().onBackPressed();
		device.settle();
		assertEquals(game, device.top());
		// Closing the profile reports status -2 with WIDGET_SHOW_PROFILE.
		assertEquals(List.of("-2 WIDGET_SHOW_PROFILE"), reported);

		// The pages get the user's data, encrypted, in their data= parameter.
		String userId = token.substring(token.indexOf("&uin=") + 5);
		// The expected plain text is the app id, user id, user name, token and the extra JSON,
		// joined with "|".
		String data = GlobalParam.APP_ID + "|" + userId + "|widget1|" + token + "|{\"serverid\":3}";

		Play.click(device, openPanel(device, button).findViewById(R.id.imageButton_event));
		assertTrue(device.topFragment() instanceof NewsEventFragment);
		// The news page loads first; the event button then loads the event URL in the same web
		// view.
		assertPageWithData(device, appConfig().getNewsurl(), data);
		Play.click(device, R.id.button_WebViewNewsEvent_Event);
		assertPageWithData(device, appConfig().getEventurl(), data);
		Play.click(device, R.id.imageButton_WebView_Close);
		assertEquals(game, device.top());

		Play.click(device, openPanel(device, button).findViewById(R.id.imageButton_support));
		assertTrue(device.topFragment() instanceof OpenWebViewFragment);
		assertEquals(game.getString(R.string.widget_textview_widget_panel_support),
				((TextView) Play.view(device, R.id.textView_WebView_Header)).getText().toString());
		assertPageWithData(device, appConfig().getSupporturl(), data);
		Play.click(device, R.id.imageButton_WebView_Close);
		assertEquals(game, device.top());

		// The news/event and support pages are reported as they close, after the profile, in that
		// order.
		assertEquals(List.of("-2 WIDGET_SHOW_PROFILE", "-2 WIDGET_SHOW_NEWS_EVENT", "-2 WIDGET_SHOW_SUPPORT"), reported);
	}

	private static void assertPageWithData(Device device, String page, String data) throws Exception {
		WebView webView = Play.view(device, R.id.webView_WebViewItem);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The URL is the assertion's message, so a failure shows what was actually loaded.
		assertTrue(url, url.startsWith(page + "?data="));
		// The data parameter is decrypted with TripleDES and must equal the expected plain text
		// exactly.
		assertEquals(data, TripleDES.decrypt(Uri.parse(url).getQueryParameter("data"), "YOUR_TRIPLEDES_KEY"));
	}

	@Test
	public void profileFromAWidgetShownWithoutACallbackClosesBackToTheGame() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "widget3", "secret1");
		Activity game = device.top();
		// With a null callback, closing the profile still returns to the game.
		MobileSdk.getInstance().doShowWidget(game, "{\"serverid\":3}", null);
		device.settle();
		Play.click(device, openPanel(device, lastWindow(device)).findViewById(R.id.imageButton_myaccount));
		assertTrue(device.topFragment() instanceof UserProfileFragment);
		device.top().onBackPressed();
		device.settle();
		assertEquals(game, device.top());
	}

	@Test
	public void logoutClearsTheSessionHidesTheWidgetAndTellsTheGame() throws Exception {
		Device device = Play.launch();
		Play.loginNewUser(device, "widget2", "secret1");
		Play.call(device, "playerinfo", ENTER_SERVER);
		View button = lastWindow(device);
		View panel = openPanel(device, button);

		// Logging out sends LogoutSuccess, clears the stored session and hides both widget
		// windows.
		Play.click(device, panel.findViewById(R.id.imageButton_logout));
		assertEquals("PlatformCallback.LogoutSuccess()", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
		assertNull(DataAdapter.getUserDataFromPref());
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void myAccountWithoutAccessTokenAsksToLogInFirst() throws Exception {
		// With no login, My account is refused with the require-login notice; the game stays on
		// top and the panel stays visible.
		Device device = Play.launch();
		Activity game = device.top();
		Play.call(device, "playerinfo", ENTER_SERVER);
		View panel = openPanel(device, lastWindow(device));

		Play.click(device, panel.findViewById(R.id.imageButton_myaccount));
		assertEquals(game, device.top());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(game.getString(R.string.notice_require_login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
