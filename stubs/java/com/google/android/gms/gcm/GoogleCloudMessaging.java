// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served by any
// registry). register gives a registration id made from the app package and the sender ids; getMessageType
// reads the intent the way the real one does (no "message_type" extra means a plain message).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        String prefix = context.getPackageName() + ":" + TextUtils.join(",", senderIds) + ":";
        return prefix + UUID.nameUUIDFromBytes(prefix.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
