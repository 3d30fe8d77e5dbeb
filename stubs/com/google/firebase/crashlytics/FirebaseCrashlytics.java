// Stand-in for Firebase Crashlytics: keeps the user id it is given.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    /**
     * The id is kept, but nothing is ever reported.
     */
    public void setUserId(String id) { userId = id; }
}
