/*
 * Plays the added splashes one after another. Each splash's finish callback starts the next one,
 * and the caller's listener fires after the last. The index is checked against the live list, so
 * splashes added during playback are played too.
 */
package com.privovio.zhongyaozhinu;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class XMSplashSequence {

    private List<XMSplash> list = new ArrayList<>();

    private void play(final Activity context,final XMSplashListener listener,int index) {
        // An empty list calls onFinish at once; for two splashes, onFinish runs when index reaches
        // 2.
        if (index>=list.size()) {
            listener.onFinish();
        } else {
            list.get(index).play(context, new XMSplashListener() {
                @Override
                public void onFinish() {
                    play(context,listener,index+1);
                }
            });
        }
    }

    public void addSplash(XMSplash splash) {
        list.add(splash);
    }

    public void play(final Activity context, final XMSplashListener listener) {
        play(context,listener,0);
    }
}
