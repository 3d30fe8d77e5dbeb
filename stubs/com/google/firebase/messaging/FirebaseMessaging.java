// Stand-in for Firebase Cloud Messaging: gives this install a push token, made once and kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<String> getToken() {
        // Made locally and never refreshed; no FCM server is contacted.
        if (token == null) token = UUID.randomUUID().toString().replace("-", "") + ":stub";
        return Tasks.forResult(token);
    }
}
