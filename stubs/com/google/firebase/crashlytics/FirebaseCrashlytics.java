// Stand-in for Firebase Crashlytics: keeps the user id and keys it is given, readable by a run.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;
    private final Map<String, String> keys = new LinkedHashMap<>();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setUserId(String id) { userId = id; }

    public synchronized void setCustomKey(String key, String value) { keys.put(key, value); }

    /** For a run: what was given. */
    public String getUserId() { return userId; }

    public synchronized Map<String, String> getCustomKeys() { return new LinkedHashMap<>(keys); }
}
