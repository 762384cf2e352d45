/*
 * Called by an XMBaseImageSplash loader once the splash image has loaded.
 */
package com.privovio.zhongyaozhinu;

public interface LoadSplashCallback {
    void onLoadSuccess();
}
