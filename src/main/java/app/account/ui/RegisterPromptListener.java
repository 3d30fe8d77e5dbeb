/*
 * Answers the registration prompt that AccountLoginFailureTask shows for code 1028. It holds the
 * task only to reach its callback's activity, account and password when the user confirms.
 */
package app.account.ui;

import app.dialog.MessageDialog;
import app.sf.launcher.AccountLauncher;

/**
 * Confirming opens registration prefilled with the credentials from the failed login. Cancelling
 * leaves the login screen as it is.
 */
class RegisterPromptListener implements MessageDialog.MessageListener {
    final AccountLoginFailureTask task;

    RegisterPromptListener(AccountLoginFailureTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        AccountLauncher.openRegisterWithAccount(
                task.callback.fragment.activity,
                task.callback.account,
                task.callback.password
        );
    }

    @Override
    public void onCancel() {
        // Do not process
    }
}
