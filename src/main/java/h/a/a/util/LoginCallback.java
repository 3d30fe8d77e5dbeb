/*
 * Receives the server's answer to a platform login and moves the outcome onto the main thread.
 * Failure is handled inline here, while success is handed to LoginSuccessTask, which reads this
 * object's fields. The fields hold the state that submitLogin captured when the request was made.
 */
package h.a.a.util;

import android.app.Activity;

import com.sf.sdk.data.UserAccount;

import sdk.callback.Callback;
import h.a.a.config.SdkManager;
import app.dialog.BaseDialog;
import h.a.a.model.PlatformAccount;
import sdk.log.SdkLogger;
import sdk.platform.PlatformIds;
import sdk.thread.ExecutorUtil;

class LoginCallback implements Callback<UserAccount> {

    /**
     * Null when no loading dialog was shown; dismissal accepts null.
     */
    final BaseDialog dialog;
    final boolean visitorLogin;
    final PlatformAccount platformAccount;
    final Callback callback;
    final int platform;
    final Activity activity;

    LoginCallback(final BaseDialog dialog, final boolean visitorLogin, final PlatformAccount platformAccount, final Callback callback, final int platform, final Activity activity) {
        this.dialog = dialog;
        this.visitorLogin = visitorLogin;
        this.platformAccount = platformAccount;
        this.callback = callback;
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void onFailure(final int code, final String message) {
        SdkLogger.error("SFSDK", PlatformIds.getPlatformName(platform) + " login failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogs.dismissLoadingDialog(dialog);
                SdkManager.getInstance().handleLoginError(code, message);
                // Every code reaches handleLoginError and the caller, but only positive codes also
                // sign the user out; zero or negative codes leave the session in place.
                if (code > 0) {
                    SdkManager.getInstance().logout(activity);
                }
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    @Override
    public void onSuccess(final UserAccount account) {
        ExecutorUtil.runOnMainThread(new LoginSuccessTask(this, account));
    }
}
