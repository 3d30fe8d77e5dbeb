/*
 * Receives the result of UserApi.login for EmailLoginFragment and moves it to the main thread.
 * Failures are logged and wrapped in LoginFailureTask; successes are wrapped in LoginSuccessTask.
 * It holds the fragment and the credentials exactly as sent, so the success task can store them.
 */
package app.account.ui;

import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;
import com.sf.sdk.data.UserAccount;

/**
 * Callback for email login API.
 */
class EmailLoginCallback implements Callback<UserAccount> {

    final EmailLoginFragment fragment;
    final String email;
    final String password;

    EmailLoginCallback(EmailLoginFragment fragment, String email, String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onFailure(int code, String message) {
        SdkLogger.error("SFSDK", "Email login failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new LoginFailureTask(this, code, message));
    }

    @Override
    public void onSuccess(UserAccount account) {
        ExecutorUtil.runOnMainThread(new LoginSuccessTask(this, account));
    }
}
