/*
 * Gives one interface over either a platform Fragment or an AndroidX Fragment, one of which is set
 * by the constructor used. wrap attaches a helper fragment to an activity, choosing the AndroidX
 * kind for a FragmentActivity, so activity results come back through that fragment. Each instance
 * method checks supportFragment first and otherwise uses the platform fragment, which then has to
 * be non-null. getHelper returns the helper fragment's CallbackDispatcher, or a locally created
 * one when the wrapped fragment is of another type.
 */
package ads.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

/**
 * A wrapper to support both android.app.Fragment and androidx.fragment.app.Fragment.
 */
public final class FragmentWrapper {

    private Fragment fragment;
    @SuppressWarnings("deprecation")
    private androidx.fragment.app.Fragment supportFragment;
    /**
     * Created on the first getHelper call for fragments that aren't helper types, then reused on
     * later calls.
     */
    private CallbackDispatcher fallbackHelper;

    public FragmentWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    public FragmentWrapper(androidx.fragment.app.Fragment fragment) {
        this.supportFragment = fragment;
    }


    @NonNull
    public static FragmentWrapper wrap(Activity activity) {

        // FragmentActivity hosts get the AndroidX helper; any other activity gets the platform
        // helper.
        if (activity instanceof FragmentActivity) {
            SupportActivityResultFragment fragment = SupportActivityResultFragment.attach((FragmentActivity) activity);
            return new FragmentWrapper(fragment);
        } else {
            ActivityResultFragment fragment = ActivityResultFragment.attach(activity);
            return new FragmentWrapper(fragment);
        }
    }

    @SuppressWarnings("deprecation")
    public static void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored without error and no result will arrive for this request code.
        if (intent == null) return;
        fragment.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("deprecation")
    public static void startSupportFragmentForResult(androidx.fragment.app.Fragment fragment, Intent intent, int requestCode) {
        // Same order as the platform variant: log first, then skip a null intent.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        fragment.startActivityForResult(intent, requestCode);
    }

    public Activity getActivity() {
        // The result may be null when the fragment is not currently attached to an activity.
        if (supportFragment != null)
            return supportFragment.getActivity();
        else
            return fragment.getActivity();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (supportFragment != null)
            startSupportFragmentForResult(supportFragment, intent, requestCode);
        else startFragmentForResult(fragment, intent, requestCode);
    }


    public Fragment getFragment() {
        return fragment;
    }

    @SuppressWarnings("deprecation")
    public androidx.fragment.app.Fragment getSupportFragment() {
        return supportFragment;
    }

    public CallbackDispatcher getHelper() {
        // The instanceof checks also cover a null fragment field, which simply fails the test.
        if (supportFragment instanceof SupportActivityResultFragment) {
            return ((SupportActivityResultFragment) supportFragment).getCallbacks();
        } else if (fragment instanceof ActivityResultFragment) {
            return ((ActivityResultFragment) fragment).getCallbacks();
        } else {
            if (fallbackHelper == null) {
                // 生成一个新的防止空指针
                fallbackHelper = new CallbackDispatcher();
            }
            return fallbackHelper;
        }
    }

    /**
     * True only when the fragment is neither being removed nor detached.
     */
    public boolean isAttached() {
        if (supportFragment != null) {
            return !supportFragment.isRemoving() && !supportFragment.isDetached();
        } else {
            return !fragment.isRemoving() && !fragment.isDetached();
        }
    }
}
