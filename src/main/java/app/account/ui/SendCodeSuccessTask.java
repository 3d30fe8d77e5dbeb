/*
 * Handles a sent verification code on the main thread. It closes the loading dialog, starts the 60
 * s resend lockout and shows a sent message. It then reports the email with the fragment's current
 * action to analytics.
 */
package app.account.ui;

import analytics.plugin.AnalyticsManager;
import app.res.StringIds;
import app.util.LocaleUtils;

/**
 * Task for send code success callback.
 */
class SendCodeSuccessTask implements Runnable {

    final SendCodeCallback callback;

    SendCodeSuccessTask(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.dismissDialog();
        callback.fragment.startResendCountdown();
        LocaleUtils.showToast(callback.fragment.activity, callback.fragment.getString(StringIds.codeSentMsg));
        AnalyticsManager.getInstance().notifyEmailVerify(callback.email, callback.fragment.action);
    }
}
