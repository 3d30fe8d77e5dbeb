/*
 * Base screen that inflates an overridable layout, finds its content container, optionally applies
 * immersive window styling, and forwards activity results to a dispatcher made on demand. onCreate
 * sets fragmentManager and contentFrame, so both are null before it runs. onDestroy removes the
 * attach listener registered there and closes any progress dialog. At most one progress dialog is
 * held at a time: showDialog replaces the previous one and dismissDialog closes it. Subclasses
 * adjust the setup through usesStatusBarTint, getLayoutId and getContainerId.
 */
package com.sf.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import ads.fragment.BaseFragment;
import ads.fragment.CallbackDispatcher;
import ads.fragment.SupportActivityResultFragment;
import app.dialog.BaseDialog;
import app.res.LayoutRes;
import app.res.ViewIds;
import h.a.a.util.ImmersiveHelper;
import h.a.a.util.UiUtils;

public class BaseActivity extends AppCompatActivity implements FragmentOnAttachListener {

    protected Activity activity;
    protected FrameLayout contentFrame;
    public FragmentManager fragmentManager;
    /**
     * Stays null until getResultHelper is first called, and onActivityResult forwards nothing
     * while it is null.
     */
    protected CallbackDispatcher resultHelper;

    private BaseDialog dialog;

    protected void showProgress() {
        // Always passes true as the cancelable flag.
        showDialog(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHelper != null) {
            resultHelper.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The body is empty, so both the attach callbacks and the restore loop in
     * onRestoreInstanceState have no effect unless a subclass overrides this.
     */
    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        //通过fragmentManager，在从堆栈中恢复时，拿到新的Fragment实例
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press finishes the activity, running an exit transition
        // if one is set, rather than popping the fragment back stack.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Window styling is applied before setContentView inflates the layout.
        if (usesStatusBarTint()) {
            ImmersiveHelper.setImmersiveUi(getWindow());
        }
        setContentView(getLayoutId());
        // Null if the layout from getLayoutId has no view with the id from getContainerId.
        contentFrame = findViewById(getContainerId());
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addFragmentOnAttachListener(this);
        SupportActivityResultFragment.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, and closes a progress dialog still showing.
        fragmentManager.removeFragmentOnAttachListener(this);
        dismissDialog();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //对从堆中恢复的Fragment实例操作
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Only restored BaseFragment instances are passed to the hook.
            if (fragment instanceof BaseFragment) onAttachFragment(fragmentManager, fragment);
        }
    }

    protected <T extends Fragment> T findFragment(Class<T> clazz) {
        // The class's canonical name is the tag, so calls with the same class use the same tag.
        return UiUtils.findOrCreateFragment(clazz, this, clazz.getCanonicalName());
    }

    protected void showFragment(Fragment fragment) {
        UiUtils.replaceFragment(this, fragment);
    }

    protected void showDialog(boolean isCancelable) {
        try {
            // Closing the old dialog first keeps a replaced dialog from staying on screen.
            if (dialog != null) {
                dismissDialog();
                dialog = null;
            }
            dialog = new BaseDialog(this, isCancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean usesStatusBarTint() {
        return true;
    }

    public int getContainerId() {
        return ViewIds.contentContainerId;
    }

    protected int getLayoutId() {
        return LayoutRes.activityLayoutId;
    }

    public CallbackDispatcher getResultHelper() {
        // Created on the first call and reused by later calls.
        if (resultHelper == null) {
            resultHelper = new CallbackDispatcher();
        }
        return resultHelper;
    }

    public void dismissDialog() {
        try {
            // The field is not cleared here, so a later showDialog still sees the old instance and
            // checks it again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
