package game;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dravibex.online.R;
import com.privovio.zhongyaozhinu.PlatformActivity;
import com.unity3d.player.UnityPlayer;

import sdkserver.SdkServer;

/** What the tests share: a fresh game on a fresh server, and the user's taps on the top screen. */
public final class Play {
	private Play() {
	}

	/** The server stand-in with no account, no message to the game yet, PlatformActivity launched. */
	public static Device launch() throws Exception {
		SdkServer.start().reset();
		UnityPlayer.messages.clear();
		Device device = new Device();
		device.launch();
		return device;
	}

	public static void call(Device device, String action, String param) {
		PlatformActivity.unitycall(action, param);
		device.settle();
	}

	public static <T extends View> T view(Device device, int id) {
		return device.top().findViewById(id);
	}

	public static void type(Device device, int id, String text) {
		EditText edit = view(device, id);
		edit.setText(text);
	}

	public static void click(Device device, View button) {
		assertTrue(button.performClick());
		device.settle();
	}

	public static void click(Device device, int id) {
		click(device, view(device, id));
	}

	/**
	 * Registers a new Go account from the login screen that the game's login opens, as a new user
	 * would; the game then hands the token it received back as its access_token. Returns that token.
	 */
	public static String loginNewUser(Device device, String name, String password) {
		String token = registerNewUser(device, name, password);
		call(device, "antiaddiction", "{\"access_token\":\"" + token + "\"}");
		return token;
	}

	/** The registration of loginNewUser, without handing the token back: the game's next login shows the login screen. */
	public static String registerNewUser(Device device, String name, String password) {
		call(device, "login", "");
		click(device, device.top().findViewById(R.id.linearLayout_LoginStart_ButtonGroup).findViewWithTag("BUTTON"));
		click(device, R.id.buttonUaLogin_register);
		type(device, R.id.editTextUaRegister_userName, name);
		type(device, R.id.editTextUaRegister_password, password);
		type(device, R.id.editTextUaRegister_rePassword, password);
		type(device, R.id.editTextUaRegister_emailAddress, name + "@example.com");
		type(device, R.id.editTextUaRegister_phoneNumber, "0900000000");
		click(device, R.id.buttonUaRegister_doRegister);
		String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertTrue(last, last.startsWith("PlatformCallback.LoginSuccess("));
		return last.substring("PlatformCallback.LoginSuccess(".length(), last.length() - 1);
	}
}
