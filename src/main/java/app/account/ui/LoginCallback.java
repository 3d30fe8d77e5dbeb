/*
 * Receives the result of the account-and-password login and moves it to the main thread. A success
 * goes to AccountLoginSuccessTask with this callback, so the task can read the fragment and both
 * strings. A failure is logged, then passed to AccountLoginFailureTask with its code and message.
 */
package app.account.ui;

import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;
import com.sf.sdk.data.UserAccount;

class LoginCallback implements Callback<UserAccount> {
    final LoginFragment fragment;
    /**
     * These are the trimmed values from LoginFragment.login().
     */
    final String account, password;

    LoginCallback(LoginFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(UserAccount userAccount) {
        ExecutorUtil.runOnMainThread(new AccountLoginSuccessTask(this, userAccount));
    }

    @Override
    public void onFailure(int code, String message) {
        SdkLogger.error(
                "SFSDK",
                "Account login failed. code:" + code + "; message:" + message
        );
        ExecutorUtil.runOnMainThread(new AccountLoginFailureTask(this, code, message));
    }
}
