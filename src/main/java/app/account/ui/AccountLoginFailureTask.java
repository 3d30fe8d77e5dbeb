/*
 * Handles a failed account login on the UI. It closes the fragment's dialog first. For code 1028
 * it prompts to register and hands RegisterPromptListener this task, so the listener can read the
 * entered account and password. Any other code shows a toast with the text ErrorMessages gives for
 * the code and message, then reports the failure to SdkManager.
 */
package app.account.ui;

import app.sdk.core.R;
import h.a.a.config.SdkManager;
import app.dialog.MessageDialog;
import app.util.ErrorMessages;
import app.util.LocaleUtils;

class AccountLoginFailureTask implements Runnable {
    final int code;
    final String message;
    final LoginCallback callback;

    AccountLoginFailureTask(LoginCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // The dialog is closed before any further UI is shown.
        callback.fragment.dismissDialog();
        // code 1028: ask before opening registration with the entered account
        if (code == 1028) {
            //show message dialog
            MessageDialog dialog = new MessageDialog(
                    callback.fragment.activity,
                    callback.fragment.getString(R.string.registerRequiredMessage)
            );
            // A confirmed dialog opens registration with the entered account and password.
            dialog.setListener(new RegisterPromptListener(this));
            dialog.show();
        } else {//error handling
            LocaleUtils.showToast(
                    callback.fragment.activity,
                    ErrorMessages.getErrorMessage(code, message)
            );
            // Only this branch reaches SdkManager.handleLoginError; a 1028 failure goes to the
            // registration prompt alone.
            SdkManager.getInstance().handleLoginError(code, message);
        }
    }
}
