/*
 * Relays activity results and lifecycle events from a headless framework (android.app) fragment to
 * listeners held in a CallbackDispatcher. attach looks up or creates the one instance by tag and
 * inserts it synchronously, taking the dispatcher from the host when it is a BaseActivity.
 * startActivityForResult launches through that fragment when it exists, so the result returns to
 * its onActivityResult. onActivityResult, onPause, onResume and onDestroy then fan out to every
 * registered listener, but only when a dispatcher is present.
 */
package ads.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.base.BaseActivity;

/**
 *
 * 同 SupportActivityResultFragment
 */
public class ActivityResultFragment extends Fragment {

    /**
     * Shared with the host BaseActivity through getResultHelper when attached to one; otherwise it
     * stays null until getCallbacks creates a private dispatcher.
     */
    private CallbackDispatcher callbacks;

    public static ActivityResultFragment attach(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        ActivityResultFragment fragment = (ActivityResultFragment) fragmentManager
                .findFragmentByTag(ActivityResultFragment.class.getCanonicalName());
        // The canonical class name is the tag, so there is at most one instance per
        // FragmentManager; a repeat call returns the existing fragment and does not rewire its
        // callbacks.
        if (fragment == null) {
            fragment = new ActivityResultFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (activity instanceof com.sf.sdk.ui.base.BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                fragment.callbacks = baseActivity.getResultHelper();
                // Placed in the BaseActivity's own container view; any other host gets the
                // fragment in the content root instead.
                fragmentTransaction.add(baseActivity.getContainerId(), fragment, ActivityResultFragment.class.getCanonicalName());
            } else {
                // 跟空布局
                fragmentTransaction.add(android.R.id.content, fragment, ActivityResultFragment.class.getCanonicalName());
            }
            // commitAllowingStateLoss lets attach run even after state is saved, and
            // executePendingTransactions makes the add happen now, so an immediate
            // findFragmentByTag already finds it.
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public static void startActivityForResult(Activity activity, Intent data, int requestCode) {
        // 优先替代Activity
        ActivityResultFragment fragment = (ActivityResultFragment) activity.getFragmentManager()
                .findFragmentByTag(ActivityResultFragment.class.getCanonicalName());
        // Launching from the fragment delivers the result to this fragment's onActivityResult and
        // so to the dispatcher; the activity fallback reaches only the activity's own
        // onActivityResult.
        if (fragment != null) {
            fragmentStartForResult(fragment, data, requestCode);
            return;
        }
        activityStartForResult(activity, data, requestCode);
    }

    public static void activityStartForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
            // The trace line is logged before this check, so it appears even when a null intent
            // makes the call a no-op.
            if (intent == null) {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
    }

    public static void fragmentStartForResult(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
            if (intent == null) {
                return;
            }
            fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获得result dispatch 进行处理的handler对象
     */
    public CallbackDispatcher getCallbacks() {
        // Created lazily only when no dispatcher was wired by attach; later calls return the same
        // instance.
        if (callbacks == null) {
            callbacks = new CallbackDispatcher();
        }
        return callbacks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no dispatcher, the result ends here after the framework's own handling.
        if (callbacks != null) {
            callbacks.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callbacks != null) {
            // destroyAll also empties the listener list, so listeners must register again with any
            // new fragment.
            callbacks.destroyAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callbacks != null) {
            callbacks.pauseAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callbacks != null) {
            callbacks.resumeAll();
        }
    }
}
