/*
 * Runs on the main thread after a failed registration. It closes the activity's progress dialog
 * and passes the code and message to SdkManager.handleLoginError, so the failure is handled like a
 * login error.
 */
package com.sf.sdk.ui.activity;

import h.a.a.config.SdkManager;

class RegisterFailureTask implements Runnable {

    final RegisterCallback callback;
    final int code;
    final String message;

    RegisterFailureTask(RegisterCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissDialog();
        SdkManager.getInstance().handleLoginError(code, message);
    }
}
