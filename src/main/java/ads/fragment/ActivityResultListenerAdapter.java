/*
 * All four overrides have empty bodies, so a subclass that overrides none of them ignores resume,
 * pause, destroy and activity results.
 */
package ads.fragment;

import android.content.Intent;

/**
 * LifecycleCallbacks with empty methods, so a listener overrides only what it needs.
 */
public abstract class ActivityResultListenerAdapter implements LifecycleCallbacks {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
