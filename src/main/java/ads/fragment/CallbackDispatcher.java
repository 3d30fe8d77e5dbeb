/*
 * Fans out activity results and pause, resume and destroy events to a list of LifecycleCallbacks.
 * The copy-on-write list lets a listener register or unregister while a loop is running; the loop
 * keeps iterating the snapshot taken when it began.
 */
package ads.fragment;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 回调中转
 */
public class CallbackDispatcher {

    private final List<LifecycleCallbacks> listeners = new CopyOnWriteArrayList<>();

    public void destroyAll() {
        // Listeners may unregister themselves inside onDestroy; the snapshot iteration tolerates
        // this and clear then empties whatever is left.
        for (LifecycleCallbacks callback : listeners) {
            callback.onDestroy();
        }
        listeners.clear();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // No filtering by requestCode: every listener sees every result and must ignore codes it
        // did not start.
        for (LifecycleCallbacks callback : listeners) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void register(LifecycleCallbacks callback) {
        // Duplicates, judged by equals, are ignored, so repeated register calls do not cause
        // repeated delivery.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void pauseAll() {
        for (LifecycleCallbacks callback : listeners) {
            callback.onPause();
        }
    }

    public void unregister(LifecycleCallbacks callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    public void resumeAll() {
        for (LifecycleCallbacks callback : listeners) {
            callback.onResume();
        }
    }

}
