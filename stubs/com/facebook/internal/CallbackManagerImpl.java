// Stand-in for the Facebook SDK's CallbackManagerImpl: request code -> handler of the activity result.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public interface Callback { boolean onActivityResult(int resultCode, Intent data); }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) { callbacks.put(requestCode, callback); }

    public void unregisterCallback(int requestCode) { callbacks.remove(requestCode); }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only callbacks registered on this instance are looked up here. The real implementation
        // also falls back to its static callbacks.
        Callback c = callbacks.get(requestCode);
        return c != null && c.onActivityResult(resultCode, data);
    }
}
