/*
 * Receives the result of an email code request and moves it to the main thread, where a success or
 * failure runnable updates the fragment that asked for the code.
 */
package app.account.ui;

import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

class EmailCodeCallback implements Callback<Object> {
  final EmailLinkFragment fragment;
  /**
   * Kept so the success step can report which address got the code.
   */
  final String email;

  EmailCodeCallback(EmailLinkFragment fragment, String email) {
    this.fragment = fragment;
    this.email = email;
  }

  @Override
  public void onSuccess(Object data) {
    SdkLogger.info("SFSDK", "Email verification code sent successfully");
    ExecutorUtil.runOnMainThread(new EmailCodeSuccessRunnable(this));
  }

  @Override
  public void onFailure(final int code, final String message) {
    SdkLogger.info("SFSDK", "Email verification code sent failed. code:" + code + "; message:" + message);
    ExecutorUtil.runOnMainThread(new EmailCodeFailureRunnable(this, code, message));
  }
}
