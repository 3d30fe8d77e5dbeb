/*
 * Connects the host's analytics plugin interface to Firebase Analytics. initialize gets the
 * Firebase instance, adds android_id as a default parameter on every event, turns on collection
 * and marks the plugin ready, then hands id collection to a worker thread. On that worker, the
 * gathered ids are stored in SdkContext and reported as an sdk_firebase_success event.
 * addCommonProperties logs events to Firebase with their properties converted to a Bundle and
 * reports the outcome to the callback; while the instance is still null it hands them to
 * trackDeferred instead. User-id changes, logout and account deletion are mirrored onto Firebase's
 * user id.
 */
package h.a.a.firebase;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import analytics.plugin.BasePlugin;

import app.push.NotificationHelper;
import app.util.DeviceUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sf.sdk.data.SessionInfo;

import h.a.a.model.RangeWindow;
import h.a.a.util.AppUtils;

import sdk.core.EventCallback;
import app.sdk.core.context.SdkContext;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

import java.util.HashMap;
import java.util.Map;

public class FirebaseTracker extends BasePlugin {

    /**
     * Assigned only in initialize; addCommonProperties checks it for null to decide between
     * deferring and logging.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Runs on a worker and waits there for the session id and app instance id, so the returned
     * object carries every id that Firebase gave. A failed lookup leaves only its field unset.
     */
    private SessionInfo collectSessionInfo() {
        final SessionInfo info = new SessionInfo();

        try {
            info.setFirebaseInstanceId(firebaseAnalytics.getFirebaseInstanceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Tasks.await blocks until the Firebase task completes and throws if it failed, so a
            // failure lands in the catch and leaves this id unset.
            info.setSessionId(Tasks.await(firebaseAnalytics.getSessionId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.setAppInstanceId(Tasks.await(firebaseAnalytics.getAppInstanceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void accountDeleted(RangeWindow window) {
        super.accountDeleted(window);
        // Clears Firebase's user id after the base class has handled the deletion.
        firebaseAnalytics.setUserId(null);
    }

    @Override
    public boolean isInstalled() {
        try {
            // Loading the class by name checks that the Firebase Analytics library is present;
            // catching Throwable also covers linkage errors, so a missing dependency yields false
            // instead of a crash.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return NotificationHelper.isFirebaseReady();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void addCommonProperties(String event, @NonNull Map<String, Object> properties, EventCallback callback) {
        if (firebaseAnalytics == null) {
            trackDeferred(pluginName, event, properties, callback);
            return;
        }

        // Base processing runs only on the direct path, because deferred events return before
        // reaching it.
        super.addCommonProperties(event, properties, callback);

        try {
            firebaseAnalytics.logEvent(event, AppUtils.toBundle(properties));
            SdkLogger.info("SFSDK", "Firebase event " + event + " uploaded successfully.");
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            SdkLogger.error("SFSDK", "Firebase event " + event + " uploaded failed.\n" + e.getMessage());
            e.printStackTrace();

            if (callback != null) {
                // Any logging failure is reported with code -1 and the exception's message.
                callback.onError(-1, e.getMessage());
            }
        }
    }

    @Override
    public void logout() {
        super.logout();
        // 清空当前用户Id
        firebaseAnalytics.setUserId(null);
    }

    @Override
    public void initialize(@NonNull Context context, final String pluginName) {
        super.initialize(context, pluginName);

        // Only the synchronous setup up to setAnalyticsCollectionEnabled is timed, not the
        // worker's id lookups; for example, readings of 1000 and 1012 are reported as "12ms".
        final long start = SystemClock.elapsedRealtime();

        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());

        final Bundle bundle = new Bundle();
        bundle.putString("android_id", DeviceUtils.getAndroidId(context));

        firebaseAnalytics.setDefaultEventParameters(bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        final long elapsed = SystemClock.elapsedRealtime() - start;

        // The id lookups block, so they run off the calling thread, and ready is set below before
        // they finish.
        ExecutorUtil.runOnWorker(new Runnable() {
            @Override
            public void run() {
                SessionInfo info = collectSessionInfo();

                SdkContext.getInstance().setSessionInfo(info);

                SdkLogger.info("SFSDK", "FirebaseData: " + info.toJson());

                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("success", true);
                properties.put("plugin", pluginName);
                properties.put("content", info.toJson());
                properties.put("time_interval", elapsed + "ms");

                track("ThinkingData", "sdk_firebase_success", properties);

            }
        });

        ready = true;

        SdkLogger.info("SFSDK", "Firebase init successfully.");
    }
}
