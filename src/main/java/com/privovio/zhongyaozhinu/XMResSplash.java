/*
 * Splash step that shows a bundled drawable resource. Loading is synchronous, so the image is set
 * and success is reported right away.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class XMResSplash extends XMBaseImageSplash {

    private int resourceId;

    public XMResSplash(View splashView, ImageView imageView, int resourceId) {
        super(splashView, imageView);
        this.resourceId = resourceId;
    }

    /**
     * The callback fires before this returns, on the caller's thread.
     */
    @Override
    void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback) {
        imageView.setImageResource(resourceId);
        callback.onLoadSuccess();
    }
}
