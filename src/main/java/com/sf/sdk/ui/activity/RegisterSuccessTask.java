/*
 * Completes a successful registration on the main thread. It closes the progress dialog and the
 * activity, stores the email and password as the saved email account, and logs in with the
 * returned account through SdkManager.
 */
package com.sf.sdk.ui.activity;

import com.sf.sdk.data.UserAccount;

import h.a.a.config.SdkManager;
import h.a.a.model.Credentials;
import app.account.AccountStore;

class RegisterSuccessTask implements Runnable {

    final RegisterCallback callback;
    final UserAccount account;

    RegisterSuccessTask(RegisterCallback callback, UserAccount account) {
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void run() {
        callback.activity.dismissDialog();
        callback.activity.finish();
        AccountStore.saveEmailAccount(new Credentials(callback.email, callback.password));
        SdkManager.getInstance().loginWithAccount(account);
    }
}
