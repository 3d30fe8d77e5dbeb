/*
 * Main-thread half of a successful platform login: it dismisses the dialog, stores the generated
 * id as the temp uid when LoginCallback flagged a visitor login, installs the account in
 * SdkManager, then informs the caller.
 */
package h.a.a.util;

import com.sf.sdk.data.UserAccount;

import app.util.DeviceUtils;
import h.a.a.config.SdkManager;

class LoginSuccessTask implements Runnable {

    final LoginCallback loginCallback;
    final UserAccount account;

    LoginSuccessTask(final LoginCallback loginCallback, final UserAccount account) {
        this.loginCallback = loginCallback;
        this.account = account;
    }

    @Override
    public void run() {
        LoadingDialogs.dismissLoadingDialog(loginCallback.dialog);
        if (loginCallback.visitorLogin) {
            DeviceUtils.setTempUid(loginCallback.platformAccount.getAccountId());
        }
        SdkManager.getInstance().loginWithAccount(account);
        if (loginCallback.callback != null) {
            loginCallback.callback.onSuccess(account);
        }
    }
}
