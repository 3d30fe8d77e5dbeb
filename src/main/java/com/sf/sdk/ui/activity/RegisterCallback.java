/*
 * Receives the result of the email registration started by EmailAccountActivity and logs failures.
 * It then posts RegisterFailureTask or RegisterSuccessTask to the main thread. It keeps the
 * activity, email and password so the success task can save the credentials before logging in with
 * the new account.
 */
package com.sf.sdk.ui.activity;

import com.sf.sdk.data.UserAccount;

import sdk.callback.Callback;
import sdk.thread.ExecutorUtil;
import sdk.log.SdkLogger;

class RegisterCallback implements Callback<UserAccount> {

    final EmailAccountActivity activity;
    final String email;
    final String password;

    RegisterCallback(EmailAccountActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onFailure(int code, final String message) {
        SdkLogger.error("SFSDK", "Register failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new RegisterFailureTask(this, code, message));
    }

    @Override
    public void onSuccess(final UserAccount account) {
        ExecutorUtil.runOnMainThread(new RegisterSuccessTask(this, account));
    }
}
