/*
 * Main-thread end of a failed registration: closes the fragment's waiting dialog and shows the
 * returned message as a toast. No listener is called, so the form stays open for another try.
 */
package app.account.ui;

import app.util.LocaleUtils;

class RegisterFailureTask implements Runnable {

    final String message;
    final RegisterCallback registerCallback;

    RegisterFailureTask(RegisterCallback registerCallback, String message) {
        this.registerCallback = registerCallback;
        this.message = message;
    }

    @Override
    public void run() {
        registerCallback.fragment.dismissDialog();

        LocaleUtils.showToast(registerCallback.fragment.getContext(), message);
    }
}
