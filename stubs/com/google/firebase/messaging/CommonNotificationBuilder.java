// Stand-in for Firebase's CommonNotificationBuilder: picks (or makes) the channel a notification goes to.
package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public final class CommonNotificationBuilder {
    public static final String METADATA_DEFAULT_CHANNEL_ID = "com.google.firebase.messaging.default_notification_channel_id";
    public static final String FALLBACK_CHANNEL_ID = "fcm_fallback_notification_channel";

    private CommonNotificationBuilder() {}

    public static String getOrCreateChannel(Context context, String msgChannel, Bundle manifestMetadata) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return null;
        if (!TextUtils.isEmpty(msgChannel) && nm.getNotificationChannel(msgChannel) != null) return msgChannel;
        String manifestChannel = manifestMetadata == null ? null : manifestMetadata.getString(METADATA_DEFAULT_CHANNEL_ID);
        if (!TextUtils.isEmpty(manifestChannel) && nm.getNotificationChannel(manifestChannel) != null) return manifestChannel;
        if (nm.getNotificationChannel(FALLBACK_CHANNEL_ID) == null) {
            // The fallback channel is always named Misc; the library takes that name from a string
            // resource that apps can override.
            nm.createNotificationChannel(new NotificationChannel(FALLBACK_CHANNEL_ID, "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return FALLBACK_CHANNEL_ID;
    }
}
