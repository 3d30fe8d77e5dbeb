/*
 * Receives the result of the email link request started by LinkActivity and logs failures. It then
 * posts LinkFailureTask or LinkSuccessTask to the main thread. It keeps the activity, email and
 * password so the success task can save the credentials and update the channel list.
 */
package com.sf.sdk.ui.activity;

import com.sf.sdk.data.UserAccount;

import sdk.callback.Callback;
import sdk.thread.ExecutorUtil;
import sdk.log.SdkLogger;

class LinkCallback implements Callback<UserAccount> {

    final LinkActivity activity;
    final String email;
    final String password;

    LinkCallback(LinkActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onFailure(int code, final String message) {
        SdkLogger.error("SFSDK", "Link account failed. code:" + code + "; message:" + message);
        ExecutorUtil.runOnMainThread(new LinkFailureTask(this, code, message));
    }

    @Override
    public void onSuccess(final UserAccount account) {
        ExecutorUtil.runOnMainThread(new LinkSuccessTask(this, account));
    }
}
