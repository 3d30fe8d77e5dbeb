/*
 * Hosts one AccountActionFragment used either to register an email account or to reset a password,
 * depending on the action extra read in onCreate. getFragment sets the fragment's action from that
 * extra. onSubmit sends the form's email, password and code to UserApi.register or
 * UserApi.resetPassword to match. Registration results go through RegisterCallback, which moves to
 * the main thread. A successful reset shows a toast, then opens the email login screen and closes.
 * Both requests show a progress dialog that either outcome dismisses.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.ui.base.BaseActivity;

import app.server.api.UserApi;
import sdk.callback.Callback;
import sdk.thread.ExecutorUtil;
import app.account.ui.AccountActionFragment;
import app.sf.launcher.AccountLauncher;
import sdk.internal.core.res.StringIds;
import sdk.log.SdkLogger;
import analytics.plugin.AnalyticsManager;
import app.util.ErrorMessages;
import app.util.LocaleUtils;

/**
 * The activity for email register and password reset
 */
public class EmailAccountActivity extends BaseActivity implements AccountActionFragment.ActionListener {

    /**
     * Read once in onCreate and used by both getFragment and onSubmit. For any value other than
     * the register and reset actions, the fragment gets no action and submits do nothing.
     */
    private String actionType;
    private AccountActionFragment accountFragment;

    private void registerAccount(String email, String password, String emailCode) {
        showProgress();
        AnalyticsManager.getInstance().notifyLoginBegin(2);
        // RegisterCallback keeps the email and password so they can be saved once the account
        // exists.
        UserApi.register(email, password, emailCode, new RegisterCallback(this, email, password));
    }

    private void resetPassword(String email, String password, String verifyCode) {
        showProgress();
        UserApi.resetPassword(email, password, verifyCode, new Callback<Object>() {
            @Override
            public void onFailure(final int code, final String message) {
                // Reset failures are logged here with their code and message before the toast is
                // shown.
                SdkLogger.error("SFSDK", "Reset password failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, ErrorMessages.getErrorMessage(code, message));
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, getString(StringIds.reset_password_success));
                        // Opens the email login screen before finishing, so the user lands there
                        // to sign in with the new password.
                        finishWithSuccess();
                    }
                });
            }
        });
    }

    private void finishWithSuccess() {
        AccountLauncher.openEmailLogin(this);
        finish();
    }

    @Override
    public void onSubmit(String email, String password, String emailCode) {
        if (TextUtils.equals(actionType, "sf.action.register")) {
            registerAccount(email, password, emailCode);
        } else if (TextUtils.equals(actionType, "sf.action.reset")) {
            resetPassword(email, password, emailCode);
        }
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        if (fragment instanceof AccountActionFragment) {
            ((AccountActionFragment) fragment).setActionListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // actionType is read from the intent on every creation, including recreation, even when
        // the fragment is not shown again.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        actionType = intent.getStringExtra("sf.extra.action");
        if (savedInstanceState == null) {
            showFragment(getFragment());
        }
    }

    /**
     * The lookup is cached, but the action is set again from actionType on every call.
     */
    public AccountActionFragment getFragment() {
        if (accountFragment == null) {
            accountFragment = findFragment(AccountActionFragment.class);
        }
        if (TextUtils.equals(actionType, "sf.action.register")) {
            accountFragment.setAction("register");
        } else if (TextUtils.equals(actionType, "sf.action.reset")) {
            accountFragment.setAction("reset_password");
        }
        return accountFragment;
    }
}
