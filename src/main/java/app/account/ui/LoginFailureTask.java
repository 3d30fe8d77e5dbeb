/*
 * Runs on the main thread after a failed email login. It closes the fragment's loading dialog,
 * then passes the server's code and message to SdkManager.
 */
package app.account.ui;

import h.a.a.config.SdkManager;

/**
 * Task for login failure callback.
 */
class LoginFailureTask implements Runnable {

    final EmailLoginCallback callback;
    final int code;
    final String message;

    LoginFailureTask(EmailLoginCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.fragment.dismissDialog();
        SdkManager.getInstance().handleLoginError(code, message);
    }
}
