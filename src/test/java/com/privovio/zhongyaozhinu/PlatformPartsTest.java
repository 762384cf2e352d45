/*
 * These tests exercise the bridge's parts one at a time under Robolectric: the static helpers the
 * game calls, PlatformReceiver's notification, PlatformService's repeating notification, the
 * XMSplashSequence player and PlatformStatisticsLog. The sdcard rule gives a temporary folder that
 * mountSdcard turns into external storage. setProcesses fills the ActivityManager's
 * running-process list from name and importance pairs. The service test measures the real clock,
 * while the splash test advances the main looper's clock.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravibex.online.R;

import game.Play;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The bridge's own parts: the static helpers, the receiver, the service, the splash and the statistics log. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPartsTest {
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/**
	 * The test application; the system services used below are taken from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void mountSdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
	}

	private void setProcesses(String... namesAndImportance) {
		List<RunningAppProcessInfo> list = new ArrayList<>();
		// Reads the arguments in pairs, a name then its importance, using the index as pid:
		// ("a","100","b","400") gives a with pid 0 and importance 100, and b with pid 2 and
		// importance 400. An odd count throws on the last name.
		for (int i = 0; i < namesAndImportance.length; i += 2) {
			RunningAppProcessInfo info = new RunningAppProcessInfo(namesAndImportance[i], i, null);
			info.importance = Integer.parseInt(namesAndImportance[i + 1]);
			list.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	@Test
	public void staticHelpersTheGameCalls() throws Exception {
		Play.launch();
		// readfile: an asset's bytes (the framework's assets are the app's too), or none
		String asset = "images/android-logo-mask.png";
		assertArrayEquals(app.getAssets().open(asset).readAllBytes(), PlatformActivity.readfile(asset));
		// A missing asset gives an empty array rather than null.
		assertEquals(0, PlatformActivity.readfile("no/such/asset").length);
		// getPersisitentDataPath: "" without a card, else the package's folder on it, made if missing
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the path is the empty string.
		assertEquals("", PlatformActivity.getPersisitentDataPath());
		mountSdcard();
		File folder = new File(sdcard.getRoot(), "vn.telvazo.yeu");
		// With the card mounted the path is the package's folder on it, and the folder now exists.
		assertEquals(folder.getAbsolutePath(), PlatformActivity.getPersisitentDataPath());
		assertTrue(folder.isDirectory());
		setProcesses("a", "100", "b", "400");
		// Names are joined with "|" in list order; both the 100 and the 400 process appear.
		assertEquals("a|b", AndroidUtils.GetInstance().GetRunningProcessNames());
		// Listed names map to fixed ids, while other names are hashed by characters: "ab" gives 97
		// * 131 + 98 = 12805.
		assertEquals(50, PlatformConfig.getplatformId("xiaomi"));
		assertEquals(188, PlatformConfig.getplatformId("fl-moposns"));
		assertEquals(97 * 131 + 98, PlatformConfig.getplatformId("ab"));
	}

	private Intent message(int msgid) {
		// Every extra is a string, the icon id and msgid included; msgid becomes the notification
		// id read back as 7.
		return new Intent(app, PlatformReceiver.class).putExtra("app_name", "Yeu").putExtra("context", "Come back")
				.putExtra("app_icon", String.valueOf(R.drawable.icon_app)).putExtra("msgid", String.valueOf(msgid));
	}

	@Test
	public void receiverNotifiesOnlyWhileTheAppIsNotInTheForeground() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the app's own process is at foreground importance, no notification is posted.
		setProcesses(app.getPackageName(), String.valueOf(RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		app.sendBroadcast(message(7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		// At cached importance the notification is posted under id 7, with title, text and a
		// content intent that opens PlatformActivity.
		setProcesses(app.getPackageName(), String.valueOf(RunningAppProcessInfo.IMPORTANCE_CACHED));
		app.sendBroadcast(message(7));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("Yeu", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PlatformActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static Notification awaitNotification(NotificationManager nm, Notification previous) throws InterruptedException {
		// Polls notification id 0 up to 160 times at 50 ms, about 8 seconds, and returns the first
		// one that is not the same object as previous, or null on timeout.
		for (int i = 0; i < 160; i++) {
			Notification n = shadowOf(nm).getNotification(0);
			if (n != null && n != previous) {
				return n;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void serviceNotifiesEveryFiveSecondsAndRestartsWhenDestroyed() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceController<PlatformService> service = Robolectric.buildService(PlatformService.class).create().startCommand(0, 1);
		Notification first = awaitNotification(nm, null);
		// seen is taken up to one 50 ms poll after the first notification appeared, so the
		// measured gap can fall short of 5000 ms; the check asks for 4900.
		Instant seen = Instant.now(); // the real clock: Robolectric's System.currentTimeMillis stands still
		Notification second = awaitNotification(nm, first);
		assertTrue(Duration.between(seen, Instant.now()).toMillis() >= 4900);
		assertEquals("1发来短信", second.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("this is a test msg ", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Destroying the service starts it again, and that start is recorded as the next started
		// service.
		service.destroy();
		assertEquals(PlatformService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The service's private myThread is read by reflection, interrupted, and expected to end
		// within 2 seconds.
		Thread loop = ReflectionHelpers.getField(service.get(), "myThread");
		loop.interrupt();
		loop.join(2000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void splashesPlayInOrderThenTheListenerOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View splashView = new FrameLayout(activity);
		ImageView first = new ImageView(activity), second = new ImageView(activity);
		XMSplashSequence sequence = new XMSplashSequence();
		sequence.addSplash(new XMResSplash(splashView, first, R.drawable.icon_app));
		sequence.addSplash(new XMResSplash(splashView, second, R.drawable.touch));
		int[] finished = new int[1];
		// Playing shows the view at once and sets only the first drawable; the second stays empty.
		sequence.play(activity, () -> finished[0]++);
		assertEquals(View.VISIBLE, splashView.getVisibility());
		assertEquals(R.drawable.icon_app, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertNull(second.getDrawable());
		// After 2000 ms of looper time the second splash is showing and the listener has not run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, splashView.getVisibility());
		assertEquals(R.drawable.touch, shadowOf(second.getDrawable()).getCreatedFromResId());
		assertEquals(0, finished[0]);
		// After another 2000 ms the view is gone and the listener has run exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, splashView.getVisibility());
		assertEquals(1, finished[0]);
		// An empty sequence calls its listener straight away, within play.
		new XMSplashSequence().play(activity, () -> finished[0]++);
		assertEquals(2, finished[0]);
	}

	@Test
	public void statisticsLogWritesOnlyWithTheMarkerFile() throws Exception {
		Play.launch();
		mountSdcard();
		File log = new File(sdcard.getRoot(), "statistics-vtc-0.txt");
		// Resets the static file handle so createfile starts from nothing.
		ReflectionHelpers.setStaticField(PlatformStatisticsLog.class, "statisticsFile", null);
		PlatformStatisticsLog.createfile();
		// Without the marker file nothing is written and the log file does not appear.
		PlatformStatisticsLog.writefile("lost");
		assertFalse(log.exists());
		// The marker file on the card root is what lets the later createfile calls write.
		assertTrue(new File(sdcard.getRoot(), "statistics-obsidian.txt").createNewFile());
		PlatformStatisticsLog.createfile();
		PlatformStatisticsLog.writefile("old");
		// The second createfile starts the file anew, so "old" is gone from the lines read below.
		PlatformStatisticsLog.createfile();
		PlatformStatisticsLog.writefile("enter");
		PlatformStatisticsLog.writefile("pay");
		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		assertEquals(Arrays.asList("渠道号:0", "渠道:vtc", ""), lines.subList(1, 4));
		// Each entry line ends with ":" and its message, and a size of 6 shows that only enter and
		// pay follow the header.
		assertTrue(lines.toString(), lines.get(4).endsWith(":enter") && lines.get(5).endsWith(":pay") && lines.size() == 6);
	}
}
