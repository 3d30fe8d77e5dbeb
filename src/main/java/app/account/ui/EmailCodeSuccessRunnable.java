/*
 * Runs on the main thread after a code is sent: it closes the loading dialog, disables the send
 * control for the countdown, shows a confirmation and reports the address and action to analytics.
 */
package app.account.ui;

import analytics.plugin.AnalyticsManager;
import app.sf.sdk.res.StringIds;
import app.util.LocaleUtils;

class EmailCodeSuccessRunnable implements Runnable {
  final EmailCodeCallback callback;

  EmailCodeSuccessRunnable(EmailCodeCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.fragment.dismissDialog();
    callback.fragment.startCountdown();
    LocaleUtils.showMessage(callback.fragment.activity, callback.fragment.getString(StringIds.codeSent));
    AnalyticsManager.getInstance().notifyEmailVerify(callback.email, callback.fragment.emailAction);
  }
}
