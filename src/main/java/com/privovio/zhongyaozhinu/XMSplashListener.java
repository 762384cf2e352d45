/*
 * Callback a splash step calls once it has finished playing.
 */
package com.privovio.zhongyaozhinu;

public interface XMSplashListener {
    void onFinish();
}
