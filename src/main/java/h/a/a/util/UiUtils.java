/*
 * Helpers for the SDK's screens: fragment lookup and swapping inside a BaseActivity container,
 * starting activities for a result, and checks on account, password, e-mail and empty fields. Each
 * check returns true when the input fails and has already shown its message, so callers stop on
 * true.
 */
package h.a.a.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.LocaleUtils;
import ads.fragment.ActivityResultFragment;
import ads.fragment.SupportActivityResultFragment;
import app.res.AnimationRes;

import com.sf.sdk.ui.base.BaseActivity;

import java.util.List;
import java.util.regex.Pattern;

public class UiUtils {
    /**
     * Allows 6 to 20 ASCII letters or digits; the password pattern is identical.
     */
    private static final Pattern accountPattern = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern passwordPattern = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");

    public static <T extends Fragment> T findOrCreateFragment(Class<T> fragmentClass,
                                                              FragmentActivity fragmentActivity, String tag) {
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment already registered under the tag is reused; otherwise a new one is built by
        // reflection, which needs an accessible no-arg constructor. If reflection fails, the
        // result is null.
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        //noinspection unchecked
        return (T) fragment;
    }

    public static void startActivityWithResult(Activity activity, Intent
            intent, int requestCode) {
        // FragmentActivity hosts go through the support helper, and any other Activity uses the
        // non-support helper.
        if (activity instanceof FragmentActivity) {
            SupportActivityResultFragment.startActivityForResult((FragmentActivity) activity,
                    intent, requestCode);
        } else {
            ActivityResultFragment.startActivityForResult(activity, intent, requestCode);
        }
    }

    public static void replaceFragment(BaseActivity activity, Fragment fragment) {
        // The class's canonical name becomes the tag, which is null for anonymous or local
        // classes.
        String tag = fragment.getClass().getCanonicalName();
        replaceFragmentWithTag(activity, fragment, tag);
    }

    public static void replaceFragmentWithTag(BaseActivity activity, Fragment fragment, String tag) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment target = fragmentManager.findFragmentByTag(tag);
            // If the same instance is already added, the back stack is popped down to its entry
            // (flag 0 keeps that entry) and the fragment is reshown if hidden, instead of being
            // re-added.
            if (target == fragment) {
                fragmentManager.popBackStack(tag, 0);
                if (target.isHidden()) {
                    transaction.show(target).commitAllowingStateLoss();
                }
                return;
            }

            List<Fragment> fragments = fragmentManager.getFragments();
            // Animations and the back-stack entry apply only when some fragment is already
            // present, so the first screen appears without animation and is never pushed.
            if (fragments.size() != 0) {
                transaction.setCustomAnimations(AnimationRes.enterAnim, AnimationRes.exitAnim,
                        AnimationRes.popEnterAnim, AnimationRes.popExitAnim);
            }

            transaction.replace(activity.getContainerId(), fragment, tag);
            if (fragments.size() != 0) {
                // The last fragment in the manager's list is hidden, and the transaction is
                // recorded under the tag that the pop branch above looks for.
                transaction.hide(fragments.get(fragments.size() - 1)).addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean validateAccount(Activity activity, TextView account, String invalidMessage) {
        CharSequence input = account.getText();
        if (!accountPattern.matcher(input).matches()) {
            LocaleUtils.showMessage(activity, invalidMessage);
            return true;
        }
        return false;
    }

    public static boolean validateEmail(Activity activity, TextView email, String invalidMessage) {
        CharSequence input = email.getText();
        if (!emailPattern.matcher(input).matches()) {
            Toast.makeText(activity, invalidMessage, Toast.LENGTH_SHORT).show();
            LocaleUtils.showMessage(activity, invalidMessage);
            return true;
        }
        return false;
    }

    public static boolean checkNotEmpty(Activity activity, TextView textView,
                                        String emptyMessage) {
        // A null view counts as failing but shows no message.
        if (textView == null) {
            return true;
        }

        if (TextUtils.isEmpty(textView.getText())) {
            LocaleUtils.showMessage(activity, emptyMessage);
            return true;
        }
        return false;
    }

    public static boolean validatePassword(Activity activity, TextView password, String invalidMessage) {
        CharSequence input = password.getText();
        if (!passwordPattern.matcher(input).matches()) {
            Toast.makeText(activity, invalidMessage, Toast.LENGTH_SHORT).show();
            LocaleUtils.showMessage(activity, invalidMessage);
            return true;
        }
        return false;
    }
}
