/*
 * Receives the result of UserApi.sendEmailCode for AccountActionFragment, logs it, and posts
 * SendCodeFailureTask or SendCodeSuccessTask to the main thread. The result object is ignored.
 * Only the fragment and the requested email are carried forward, the email for the analytics
 * report.
 */
package app.account.ui;

import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

/**
 * Callback for send email code API.
 */
class SendCodeCallback implements Callback<Object> {

    final AccountActionFragment fragment;
    final String email;

    SendCodeCallback(AccountActionFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onFailure(int code, String message) {
        SdkLogger.info("SFSDK", "Email verification code sent failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new SendCodeFailureTask(this, code, message));
    }

    @Override
    public void onSuccess(Object result) {
        SdkLogger.info("SFSDK", "Email verification code sent successfully");
        ExecutorUtil.runOnMainThread(new SendCodeSuccessTask(this));
    }
}
