// Stand-in for Firebase's FirebaseApp: the default app, made once from the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) { this.applicationContext = applicationContext; }

    /**
     * No google-services options are read; the library returns null when those resources are
     * missing.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null && context != null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app == null ? context : app);
        }
        return defaultApp;
    }
}
