/*
 * Handles the answer to the dialog LinkFailureTask shows for code 1030. Confirm starts a
 * registration linked to the user id captured at submit time; cancel reports the original code and
 * message as an SDK error.
 */
package app.account.ui;

import app.dialog.MessageDialog;
import h.a.a.config.SdkManager;

class LinkFailureDialogListener implements MessageDialog.MessageListener {

    final LinkFailureTask linkFailureTask;

    LinkFailureDialogListener(LinkFailureTask linkFailureTask) {
        this.linkFailureTask = linkFailureTask;
    }

    @Override
    public void onConfirm() {
        linkFailureTask.linkCallback.fragment.submitRegistration(
                linkFailureTask.linkCallback.currentAccount.getUserId());
    }

    @Override
    public void onCancel() {
        SdkManager.getInstance().onSdkError(linkFailureTask.code, linkFailureTask.message);
    }
}
