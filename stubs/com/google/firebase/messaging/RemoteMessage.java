// Stand-in for Firebase's RemoteMessage, read from a Bundle: keys "from", "to", "message_id", "message_type", "collapse_key",
// "sent_time" (long), "ttl" (int), "priority" ("high"/"normal"); "notification.<field>" keys make the Notification; other string keys are the data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;
    static final String N = "notification.";

    private final Bundle bundle;

    /**
     * The keys are this stub's own plain names; the library reads intent extras with google. and
     * gcm.n. prefixes.
     */
    public RemoteMessage(Bundle bundle) { this.bundle = bundle == null ? new Bundle() : new Bundle(bundle); }

    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("to"); }
    public String getSenderId() { return bundle.getString("sender_id", getFrom()); }
    public String getMessageId() { return bundle.getString("message_id"); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    public long getSentTime() { return bundle.getLong("sent_time", 0L); }
    public int getTtl() { return bundle.getInt("ttl", 0); }

    public int getOriginalPriority() {
        String p = bundle.getString("priority");
        return "high".equals(p) ? PRIORITY_HIGH : "normal".equals(p) ? PRIORITY_NORMAL : PRIORITY_UNKNOWN;
    }

    /**
     * Same as the original priority here; in the library a high-priority message can be delivered
     * at normal priority and report that.
     */
    public int getPriority() { return getOriginalPriority(); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            if (!k.startsWith(N) && v instanceof String && !k.equals("from") && !k.equals("to") && !k.equals("sender_id")
                    && !k.equals("message_id") && !k.equals("message_type") && !k.equals("collapse_key") && !k.equals("priority"))
                data.put(k, (String) v);
        }
        return data;
    }

    public Notification getNotification() {
        for (String k : bundle.keySet()) if (k.startsWith(N)) return new Notification(bundle);
        return null;
    }

    /**
     * No title or body localization keys and arguments, which the library's Notification also
     * gives.
     */
    public static class Notification {
        private final Bundle b;
        Notification(Bundle b) { this.b = b; }
        private String s(String k) { return b.getString(N + k); }
        private Integer i(String k) { return b.containsKey(N + k) ? b.getInt(N + k) : null; }
        private boolean z(String k) { return b.getBoolean(N + k, false); }
        private Uri u(String k) { String v = s(k); return v == null ? null : Uri.parse(v); }

        public String getTitle() { return s("title"); }
        public String getBody() { return s("body"); }
        public String getIcon() { return s("icon"); }
        public String getSound() { return s("sound"); }
        public String getTag() { return s("tag"); }
        public String getColor() { return s("color"); }
        public String getClickAction() { return s("click_action"); }
        public String getChannelId() { return s("channel_id"); }
        public String getTicker() { return s("ticker"); }
        public Uri getLink() { return u("link"); }
        public Uri getImageUrl() { return u("image"); }
        public boolean getSticky() { return z("sticky"); }
        public boolean getLocalOnly() { return z("local_only"); }
        public boolean getDefaultSound() { return z("default_sound"); }
        public boolean getDefaultVibrateSettings() { return z("default_vibrate_timings"); }
        public boolean getDefaultLightSettings() { return z("default_light_settings"); }
        public Integer getNotificationPriority() { return i("notification_priority"); }
        public Integer getVisibility() { return i("visibility"); }
        public Integer getNotificationCount() { return i("notification_count"); }
        public Long getEventTime() { return b.containsKey(N + "event_time") ? b.getLong(N + "event_time") : null; }
        public long[] getVibrateTimings() { return b.getLongArray(N + "vibrate_timings"); }
        public int[] getLightSettings() { return b.getIntArray(N + "light_settings"); }
    }
}
