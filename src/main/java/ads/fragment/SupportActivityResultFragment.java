/*
 * Does the same job as ActivityResultFragment for androidx FragmentActivity hosts, using the
 * support FragmentManager. attach creates the single tagged instance at most once, taking the
 * BaseActivity's result helper as its dispatcher. startActivityForResult launches through this
 * fragment when present so results return here, and lifecycle events are forwarded to the
 * dispatcher's listeners. Without a BaseActivity host and without a getCallbacks call, nothing is
 * forwarded.
 */
package ads.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.base.BaseActivity;

/**
 * 添加这个fragment到activity中，来hook onActivityResult方法
 */
public class SupportActivityResultFragment extends Fragment {

    /**
     * Taken from BaseActivity.getResultHelper during attach, or created on demand by getCallbacks;
     * null otherwise.
     */
    private CallbackDispatcher callbacks;

    public static SupportActivityResultFragment attach(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SupportActivityResultFragment fragment = (SupportActivityResultFragment) fragmentManager
                .findFragmentByTag(SupportActivityResultFragment.class.getCanonicalName());
        // Lookup by canonical class name keeps a single instance per FragmentManager; an existing
        // fragment is returned as is.
        if (fragment == null) {
            fragment = new SupportActivityResultFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (activity instanceof com.sf.sdk.ui.base.BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                fragment.callbacks = baseActivity.getResultHelper();
                // A BaseActivity host gets the fragment in its container view, with its dispatcher
                // wired in; other hosts use the content root and no dispatcher.
                fragmentTransaction.add(baseActivity.getContainerId(), fragment, SupportActivityResultFragment.class.getCanonicalName());
            } else {
                // 跟空布局
                fragmentTransaction.add(android.R.id.content, fragment, SupportActivityResultFragment.class.getCanonicalName());
            }
            // Committing with state loss allowed and executing at once means the fragment can be
            // found by tag straight after attach returns.
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public static void startActivityForResult(FragmentActivity activity, Intent data, int requestCode) {
        // 优先替代Activity
        SupportActivityResultFragment fragment = (SupportActivityResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SupportActivityResultFragment.class.getCanonicalName());
        // Going through the fragment is what routes the result to the dispatcher; the activity
        // path bypasses every listener.
        if (fragment != null) {
            fragmentStartForResult(fragment, data, requestCode);
            return;
        }
        activityStartForResult(activity, data, requestCode);
    }

    public static void activityStartForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
            // Returns quietly for a null intent, after the trace line has already been logged.
            if (intent == null) {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
    }

    public static void fragmentStartForResult(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
            // Same null-intent rule as activityStartForResult, but here the result returns to the
            // given fragment.
            if (intent == null) {
                return;
            }
            fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获得result dispatch 进行处理的handler对象
     */
    public CallbackDispatcher getCallbacks() {
        // Lazily created when attach did not wire a BaseActivity helper.
        if (callbacks == null) {
            callbacks = new CallbackDispatcher();
        }
        return callbacks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the framework handling in super.
        if (callbacks != null) {
            callbacks.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies and then clears every listener, ending all registrations made through this
        // fragment.
        if (callbacks != null) {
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
