/*
 * Finishes a successful account login on the UI. It reaches the fragment, the entered account and
 * password, and the listener through LoginCallback.
 */
package app.account.ui;

import h.a.a.config.SdkManager;
import h.a.a.model.Credentials;
import app.account.AccountStore;
import com.sf.sdk.data.UserAccount;

/**
 * The order is: close the dialog, log in to the SDK, save the entered credentials, then notify the
 * listener if one is still set.
 */
class AccountLoginSuccessTask implements Runnable {
    final LoginCallback callback;
    final UserAccount account;

    AccountLoginSuccessTask(LoginCallback callback, UserAccount account) {
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void run() {
        callback.fragment.dismissDialog();
        SdkManager.getInstance().loginWithAccount(account);
        // Saves what the user typed, not values from the returned account.
        AccountStore.saveSdkAccount(
                new Credentials(callback.account, callback.password)
        );
        // The listener is read when the task runs, so one cleared before then is skipped, while
        // the SDK login and the saved credentials still take effect.
        if (callback.fragment.listener != null) {
            callback.fragment.listener.onLoginSuccess(account);
        }
    }
}
