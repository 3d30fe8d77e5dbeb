/*
 * Runs on the main thread after a failed link. It closes the link loading dialog on every path,
 * then chooses a reaction by result code.
 */
package app.account.ui;

import app.dialog.MessageDialog;
import app.res.StringIds;
import app.util.LocaleUtils;
import h.a.a.config.SdkManager;
import h.a.a.util.LoadingDialogs;

class LinkFailureTask implements Runnable {

    final LinkCallback linkCallback;
    final int code;
    final String message;

    LinkFailureTask(LinkCallback linkCallback, int code, String message) {
        this.linkCallback = linkCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LoadingDialogs.dismissLoadingDialog(linkCallback.loadingDialog);

        // Code 1029 shows a fixed notice and reports an SDK error. Code 1030 offers registration
        // through a dialog. Any other code only shows the returned message.
        if (code == 1029) {
            String content = linkCallback.fragment.getString(StringIds.linkErrorNotice);
            LocaleUtils.showToast(linkCallback.fragment.activity, content);
            SdkManager.getInstance().onSdkError(code, message);
        } else if (code == 1030) {
            String content = linkCallback.fragment.getString(StringIds.linkRegisterPrompt);
            MessageDialog dialog = new MessageDialog(linkCallback.fragment.activity, content);
            // The listener holds this task so that cancel can report the same code and message.
            dialog.setListener(new LinkFailureDialogListener(this));
            dialog.show();
        } else {
            LocaleUtils.showToast(linkCallback.fragment.getContext(), message);
        }
    }
}
