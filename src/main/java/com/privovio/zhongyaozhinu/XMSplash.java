/*
 * Contract for one splash step: play shows it, then calls listener.onFinish.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;

public interface XMSplash {
    void play(final Activity context, final XMSplashListener listener);
}
