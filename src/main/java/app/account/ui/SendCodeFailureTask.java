/*
 * Handles a failed code request on the main thread. It closes the fragment's loading dialog and
 * shows the text ErrorMessages builds from the failure code and message. The resend view stays
 * enabled for another try.
 */
package app.account.ui;

import app.util.ErrorMessages;
import app.util.LocaleUtils;

/**
 * Task for send code failure callback.
 */
class SendCodeFailureTask implements Runnable {

    final SendCodeCallback callback;
    final int code;
    final String message;

    SendCodeFailureTask(SendCodeCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.fragment.dismissDialog();
        LocaleUtils.showToast(callback.fragment.activity, ErrorMessages.getErrorMessage(code, message));
    }
}
