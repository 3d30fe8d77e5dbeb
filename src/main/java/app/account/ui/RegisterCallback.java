/*
 * Receives the result of the register request that submitRegistration sends, and posts each
 * outcome to the main thread as RegisterSuccessTask or RegisterFailureTask. It keeps the trimmed
 * account and password and the target user id, so the success task can decide whether to save
 * credentials or report a link.
 */
package app.account.ui;

import com.sf.sdk.data.UserAccount;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

class RegisterCallback implements Callback<UserAccount> {

    final AccountFormFragment fragment;
    final String account;
    final String password;
    /**
     * Null or empty for a plain registration, or the current user's id when registering in order
     * to link.
     */
    final String linkedAccountId;

    RegisterCallback(AccountFormFragment fragment, String linkedAccountId,
                     String account, String password) {
        this.fragment = fragment;
        this.linkedAccountId = linkedAccountId;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onFailure(int resultCode, String data) {
        SdkLogger.error("SFSDK", "Account register failed. code:" + resultCode +
                "; message:" + data);
        ExecutorUtil.runOnMainThread(new RegisterFailureTask(this, data));
    }

    @Override
    public void onSuccess(UserAccount account) {
        ExecutorUtil.runOnMainThread(new RegisterSuccessTask(this, account));
    }
}
