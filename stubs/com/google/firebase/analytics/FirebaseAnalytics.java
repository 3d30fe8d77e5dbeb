// Stand-in for Firebase Analytics: keeps the events, user id and default parameters it is given; a run reads the events and parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FirebaseAnalytics {
    /** One logged event: its name and parameters (default parameters merged in). */
    public static final class Event {
        public final String name;
        public final Bundle params;
        Event(String name, Bundle params) { this.name = name; this.params = params; }
        @Override public String toString() { return name + " " + params; }
    }

    private static FirebaseAnalytics instance;

    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final long sessionId = System.currentTimeMillis() / 1000;
    private final List<Event> events = new ArrayList<>();
    private Bundle defaults = new Bundle();
    private String userId;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Events are only kept in memory and never uploaded, and names and parameters are not checked
     * against the library's limits.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        Bundle all = new Bundle(defaults);
        if (params != null) all.putAll(params);
        events.add(new Event(name, all));
    }

    public synchronized void setUserId(String id) { userId = id; }

    public synchronized void setDefaultEventParameters(Bundle params) { defaults = params == null ? new Bundle() : new Bundle(params); }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }

    public String getFirebaseInstanceId() { return appInstanceId; }

    public Task<String> getAppInstanceId() { return Tasks.forResult(appInstanceId); }

    /**
     * Fixed when the instance is made; the library starts a new session after a period of
     * inactivity.
     */
    public Task<Long> getSessionId() { return Tasks.forResult(sessionId); }

    /** For a run: what was given. */
    public synchronized List<Event> getLoggedEvents() { return new ArrayList<>(events); }

    public synchronized Bundle getDefaultEventParameters() { return new Bundle(defaults); }
}
