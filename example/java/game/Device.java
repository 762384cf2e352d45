package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import com.android.vending.billing.BillingServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays Android's part under Robolectric: installs the app from its manifest (its permissions
 * granted as an install grants them to an app that targets 22), launches the launcher activity,
 * opens each activity of the app that is started, and hands a finished one's result back to the
 * one below it.
 */
public class Device {
	private static class Screen {
		ActivityController<? extends Activity> controller;
		int requestCode;
	}

	private final Deque<Screen> screens = new ArrayDeque<>();
	private final Application app = RuntimeEnvironment.getApplication();
	/** The Play Store's billing service, with the products the SDK server sells (settings.json). */
	public final BillingServiceStandIn billing = new BillingServiceStandIn()
			.product("vn.telvazo.yeu.knb60", "60 KNB", "22.000 ₫").product("vn.telvazo.yeu.knb300", "300 KNB", "109.000 ₫");

	/** AsyncTasks run one after another, as execute() runs them, and are counted from the moment they are handed on. */
	private final AtomicInteger tasks = new AtomicInteger();

	public Device() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasks.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
	}

	public Activity launch() throws Exception {
		// The Play Store is installed: binding its billing service reaches the stand-in.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billing);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(main, -1);
		settle();
		return top();
	}

	public Activity top() {
		return screens.isEmpty() ? null : screens.peek().controller.get();
	}

	/** The fragment shown last in the top activity, or null. */
	public Fragment topFragment() {
		List<Fragment> fragments = top().getFragmentManager().getFragments();
		for (int i = fragments.size() - 1; i >= 0; i--) {
			if (fragments.get(i).isAdded() && !fragments.get(i).isHidden()) {
				return fragments.get(i);
			}
		}
		return null;
	}

	/** Runs the main looper and the app's background tasks until both are quiet (about 10 s at most). */
	public void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int round = 0; round < 400 && quiet < 4; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			boolean busy = tasks.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = moved || busy ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private boolean follow() {
		if (screens.isEmpty()) {
			return false;
		}
		Activity top = top();
		IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
		if (started != null) {
			if (started.intent.getComponent() != null && app.getPackageManager().resolveActivity(started.intent, 0) != null) {
				screens.peek().controller.pause();
				open(started.intent, started.requestCode);
			}
			return true;
		}
		if (top.isFinishing() && screens.size() > 1) {
			Screen done = screens.pop();
			done.controller.pause().stop().destroy();
			handBackResult(done);
			screens.peek().controller.resume();
			return true;
		}
		return false;
	}

	private void handBackResult(Screen done) {
		if (done.requestCode >= 0) {
			Activity finished = done.controller.get();
			shadowOf(top()).callOnActivityResult(done.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Screen screen = new Screen();
			screen.controller = Robolectric.buildActivity(type, intent);
			// Started for a result, it knows its caller, as on Android (Facebook's LoginActivity refuses to run without one).
			if (requestCode >= 0)
				shadowOf(screen.controller.get()).setCallingActivity(top().getComponentName());
			screen.controller.setup();
			screen.requestCode = requestCode;
			screens.push(screen);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
