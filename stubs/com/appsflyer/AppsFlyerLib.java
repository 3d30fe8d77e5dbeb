// Stand-in for AppsFlyer's AppsFlyerLib: keeps the settings and events it is given, readable by a run; attribution is organic.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    /** One logged event: its name, values and the customer user id at the time. */
    public static final class Event {
        public final String name, customerUserId;
        public final Map<String, Object> values;
        Event(String name, Map<String, Object> values, String customerUserId) { this.name = name; this.values = values; this.customerUserId = customerUserId; }
        @Override public String toString() { return name + " " + values; }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final String PREFS = "appsflyer-stand-in";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Event> events = new ArrayList<>();
    private String devKey, customerUserId;
    private AppsFlyerConversionListener conversionListener;
    private boolean debugLog, collectAndroidId, started;
    private int minTimeBetweenSessions;

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    /**
     * A fixed string here, unlike the SDK, which returns its own version number.
     */
    public String getSdkVersion() { return "stand-in"; }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = p.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            p.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** No Facebook app gives an attribution id here. */
    public String getAttributionId(Context context) { return null; }

    /** The store named by the app's AF_STORE meta-data, or null. */
    public String getOutOfStore(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString("AF_STORE");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized void setCustomerUserId(String id) { customerUserId = id; }
    /**
     * Debug logging, Android ID collection and the session interval are only stored here and
     * change nothing, unlike the SDK, where they affect logging, device ids and session counting.
     */
    public synchronized void setDebugLog(boolean enabled) { debugLog = enabled; }
    public synchronized void setCollectAndroidID(boolean enabled) { collectAndroidId = enabled; }
    public synchronized void setMinTimeBetweenSessions(int seconds) { minTimeBetweenSessions = seconds; }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context, String key, final AppsFlyerRequestListener listener) {
        final boolean ok;
        synchronized (this) {
            if (!TextUtils.isEmpty(key)) devKey = key;
            ok = !TextUtils.isEmpty(devKey);
            started |= ok;
        }
        if (!ok) {
            post(listener, false, 41, "No dev key");
            return;
        }
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final boolean first = !p.getBoolean("launched", false);
        p.edit().putBoolean("launched", true).apply();
        post(listener, true, 0, null);
        final AppsFlyerConversionListener conv = conversionListener;
        // The conversion data always reports an organic install with only af_status and
        // is_first_launch, unlike the SDK, whose conversion data comes from its servers.
        if (conv != null) main.post(new Runnable() { public void run() {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", first);
            conv.onConversionDataSuccess(data);
        }});
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        synchronized (this) {
            if (TextUtils.isEmpty(devKey)) {
                post(listener, false, 41, "No dev key");
                return;
            }
            events.add(new Event(name, values == null ? new HashMap<String, Object>() : new HashMap<>(values), customerUserId));
        }
        post(listener, true, 0, null);
    }

    private void post(final AppsFlyerRequestListener listener, final boolean ok, final int code, final String message) {
        if (listener == null) return;
        main.post(new Runnable() { public void run() { if (ok) listener.onSuccess(); else listener.onError(code, message); } });
    }

    /** For a run: what was given. */
    public synchronized List<Event> getLoggedEvents() { return new ArrayList<>(events); }
    public synchronized String getDevKey() { return devKey; }
    public synchronized boolean isStarted() { return started; }
}
