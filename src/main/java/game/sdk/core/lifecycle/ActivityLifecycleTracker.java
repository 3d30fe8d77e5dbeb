/*
 * Keeps a weak handle on the foreground activity for code that needs one. Registered as lifecycle
 * callbacks, it records the activity on create and on resume, and clears the record when that same
 * activity is destroyed; getTopActivity may return null.
 */
package game.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/** Keeps the activity most recently created or resumed as the top activity. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly so a finished activity can be garbage-collected; get() then returns null even
     * before onActivityDestroyed runs.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Compares identity, so destroying an older activity after a newer one was resumed leaves
        // the newer one recorded.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
