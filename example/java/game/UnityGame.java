package game;

import com.privovio.zhongyaozhinu.PlatformActivity;
import com.unity3d.player.UnityPlayer;

import sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's part for the start: with the SDK server stand-in running, Android
 * (Robolectric) launches PlatformActivity, then
 * the game makes the calls it is given ("action" or "action:{json}", default "init login"), and
 * prints each message the game received and the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGame {
	public static void main(String[] args) {
		System.setProperty("unity.calls", String.join(" ", args));
		Result result = JUnitCore.runClasses(UnityGame.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		SdkServer.start();
		Device device = new Device();
		device.launch();
		for (String call : System.getProperty("unity.calls", "init login").trim().split("\\s+")) {
			int colon = call.indexOf(':');
			String action = colon < 0 ? call : call.substring(0, colon);
			String param = colon < 0 ? "" : call.substring(colon + 1);
			System.out.println("game calls " + action + " " + param);
			PlatformActivity.unitycall(action, param);
			device.settle();
		}
		for (String message : UnityPlayer.messages) {
			System.out.println("game received: " + message);
		}
		System.out.println("on top: " + device.top().getClass().getSimpleName()
				+ (device.topFragment() == null ? "" : " / " + device.topFragment().getClass().getSimpleName()));
	}
}
