/*
 * Completes a successful email login on the main thread. It closes the loading dialog and logs the
 * account into SdkManager. It stores the email and password as sent, so EmailLoginFragment can
 * prefill them next time, and last notifies the fragment's listener if one remains.
 */
package app.account.ui;

import h.a.a.config.SdkManager;
import h.a.a.model.Credentials;
import app.account.AccountStore;
import com.sf.sdk.data.UserAccount;

/**
 * Task for login success callback.
 */
class LoginSuccessTask implements Runnable {

    final EmailLoginCallback callback;
    final UserAccount account;

    LoginSuccessTask(EmailLoginCallback callback, UserAccount account) {
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void run() {
        callback.fragment.dismissDialog();

        SdkManager.getInstance().loginWithAccount(account);
        AccountStore.saveEmailAccount(new Credentials(callback.email, callback.password));

        if (callback.fragment.listener != null) {
            callback.fragment.listener.onLoginSuccess(account);
        }
    }
}
