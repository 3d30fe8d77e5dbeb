/*
 * Main-thread end of a successful registration, branching on whether a target user id was passed.
 */
package app.account.ui;

import android.text.TextUtils;

import com.sf.sdk.data.UserAccount;
import h.a.a.config.SdkManager;
import h.a.a.model.Credentials;
import app.account.AccountStore;

class RegisterSuccessTask implements Runnable {

    final RegisterCallback registerCallback;
    final UserAccount userAccount;

    RegisterSuccessTask(RegisterCallback registerCallback, UserAccount userAccount) {
        this.registerCallback = registerCallback;
        this.userAccount = userAccount;
    }

    @Override
    public void run() {
        registerCallback.fragment.dismissDialog();

        // Plain registration: log in, store the agreement as accepted, save the typed credentials,
        // then call onRegistered. The login happens before the listener is notified.
        if (TextUtils.isEmpty(registerCallback.linkedAccountId)) {
            SdkManager.getInstance().loginWithAccount(userAccount);
            AccountStore.saveRegisterProtocol(true);
            AccountStore.saveSdkAccount(new Credentials(registerCallback.account,
                    registerCallback.password));
            if (registerCallback.fragment.listener != null) {
                registerCallback.fragment.listener.onRegistered(userAccount);
            }
        } else {
            SdkManager.getInstance().onLinkSuccess(7, userAccount);
            if (registerCallback.fragment.listener != null) {
                registerCallback.fragment.listener.onLinked(userAccount);
            }
        }
    }
}
