// Stand-in for ThinkingData's TDAnalytics: keeps the events, user and super properties it is given, readable by a run.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TDAnalytics {
    /** One tracked event: name, properties (super properties merged in), the account and distinct ids at the time. */
    public static final class Event {
        public final String name, accountId, distinctId;
        public final JSONObject properties;
        Event(String name, JSONObject properties, String accountId, String distinctId) { this.name = name; this.properties = properties; this.accountId = accountId; this.distinctId = distinctId; }
        @Override public String toString() { return name + " " + properties; }
    }

    private static TDConfig config;
    private static String deviceId, distinctId, accountId;
    private static boolean logEnabled;
    private static int autoTrack;
    private static JSONObject superProperties = new JSONObject();
    private static final List<Event> events = new ArrayList<>();

    public static synchronized void init(TDConfig cfg) {
        config = cfg;
        Context c = cfg == null ? null : cfg.context;
        if (c != null) {
            SharedPreferences p = c.getSharedPreferences("thinkingdata-stand-in", Context.MODE_PRIVATE);
            deviceId = p.getString("device_id", null);
            if (deviceId == null) { deviceId = UUID.randomUUID().toString(); p.edit().putString("device_id", deviceId).apply(); }
        } else if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        if (distinctId == null) distinctId = deviceId;
    }

    public static synchronized void enableLog(boolean enabled) { logEnabled = enabled; }

    /**
     * Only records the types. Unlike the ThinkingData SDK, no app start, end or other automatic
     * events are ever tracked.
     */
    public static synchronized void enableAutoTrack(int types) { autoTrack = types; }

    public static synchronized void setSuperProperties(JSONObject props) { merge(superProperties, props); }

    public static synchronized JSONObject getSuperProperties() { return merge(new JSONObject(), superProperties); }

    public static synchronized void login(String id) { accountId = id; }

    public static synchronized void logout() { accountId = null; }

    /**
     * Events are only kept in the list returned by getTrackedEvents. Unlike the SDK, which uploads
     * them, nothing is ever sent to a server, and enableLog prints nothing.
     */
    public static synchronized void track(String name, JSONObject properties) {
        if (config == null) return;
        JSONObject all = merge(merge(new JSONObject(), superProperties), properties);
        events.add(new Event(name, all, accountId, distinctId));
    }

    public static synchronized String getDeviceId() { return deviceId; }

    public static synchronized String getDistinctId() { return distinctId; }

    public static String getLocalRegion() { return Locale.getDefault().getCountry(); }

    public static synchronized TDPresetProperties getPresetProperties() {
        JSONObject p = new JSONObject();
        try {
            p.put("#os", "Android").put("#os_version", Build.VERSION.RELEASE).put("#device_model", Build.MODEL)
                    .put("#manufacturer", Build.MANUFACTURER).put("#device_id", deviceId)
                    .put("#system_language", Locale.getDefault().getLanguage());
        } catch (JSONException ignored) {
        }
        return new TDPresetProperties(p);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        if (from == null) return into;
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) { String k = it.next(); into.put(k, from.get(k)); }
        } catch (JSONException ignored) {
        }
        return into;
    }

    /** For a run: what was given. */
    public static synchronized List<Event> getTrackedEvents() { return new ArrayList<>(events); }
    public static synchronized TDConfig getConfig() { return config; }
}
