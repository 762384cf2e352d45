package com.privovio.zhongyaozhinu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public abstract class XMBaseImageSplash implements XMSplash {

    /** How long the image stays on screen once loaded, in milliseconds. */
    private static final long DURATION = 2000;

    private View splashView;
    private ImageView imageView;

    public XMBaseImageSplash(View splashView, ImageView imageView) {
        this.splashView = splashView;
        this.imageView = imageView;
    }

    abstract void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback);

    /**
     * Shows the splash view, shows the image once loaded, then hides the splash view after
     * DURATION and calls the listener.
     */
    @Override
    public void play(final Activity context, final XMSplashListener listener) {
        splashView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        loadImage(context, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                imageView.setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        splashView.setVisibility(View.GONE);
                        listener.onFinish();
                    }
                }, DURATION);
            }
        });
    }
}
