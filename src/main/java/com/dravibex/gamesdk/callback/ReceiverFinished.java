package com.dravibex.gamesdk.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @brief khi có gcm notification mới(sms, foreground notify,<br>
 * 		onBackground), hàm này sẽ dược gọi và trả về nội dung của gcm notification
 */
public class ReceiverFinished extends BroadcastReceiver {

    /**
     * implement method để nhận gcm notification
     *
     * @param intent nội dụng của gcmnotify
     * 
     */
        @Override
    public void onReceive(Context context, Intent intent) {

    }
}
