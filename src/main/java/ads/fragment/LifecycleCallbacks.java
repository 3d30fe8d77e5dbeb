/*
 * Hooks for forwarding host resume, pause, destroy and activity-result events.
 */
package ads.fragment;

import android.content.Intent;

public interface LifecycleCallbacks {

    void onResume();

    void onPause();

    void onDestroy();


    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
