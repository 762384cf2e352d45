// Stand-in for Unity's com.unity3d.player.UnityPlayerNativeActivity (the Unity engine is not served by any
// registry). Here it is a plain Activity: PlatformActivity extends it and overrides the Activity callbacks.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
