/*
 * Launches the activity on its own, without Play.launch, and checks that the game's init call
 * reaches Unity as a single InitFinish message.
 */
package game;

import static org.junit.Assert.assertEquals;

import com.privovio.zhongyaozhinu.PlatformActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void initReachesTheGameAsInitFinish() throws Exception {
		// The list is static and outlives each test.
		UnityPlayer.messages.clear();
		new Device().launch();
		PlatformActivity.unitycall("init", "");
		assertEquals(Arrays.asList("PlatformCallback.InitFinish()"), UnityPlayer.messages);
	}
}
