/*
 * Runs on the main thread after a failed link. It closes the progress dialog of the activity held
 * by the callback and reports the code and message to SdkManager.onSdkError, without going through
 * the activity.
 */
package com.sf.sdk.ui.activity;

import h.a.a.config.SdkManager;

class LinkFailureTask implements Runnable {

    final LinkCallback callback;
    final int code;
    final String message;

    LinkFailureTask(LinkCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissDialog();
        SdkManager.getInstance().onSdkError(code, message);
    }
}
