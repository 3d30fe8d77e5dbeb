/*
 * Runs on the main thread after a code request fails: it closes the fragment's loading dialog and
 * shows a message built from the server's error code and text.
 */
package app.account.ui;

import app.util.ErrorMessages;
import app.util.LocaleUtils;

class EmailCodeFailureRunnable implements Runnable {
  final EmailCodeCallback callback;
  final int code;
  final String message;

  EmailCodeFailureRunnable(EmailCodeCallback callback, int code, String message) {
    this.callback = callback;
    this.code = code;
    this.message = message;
  }

  @Override
  public void run() {
    callback.fragment.dismissDialog();
    LocaleUtils.showMessage(callback.fragment.activity, ErrorMessages.getErrorMessage(code, message));
  }
}
