/*
 * Main-thread completion of a successful link: closes the loading dialog, reports the link for
 * channel 7 to SdkManager, then tells the fragment's listener.
 */
package app.account.ui;

import com.sf.sdk.data.UserAccount;
import h.a.a.config.SdkManager;
import h.a.a.util.LoadingDialogs;

class LinkSuccessTask implements Runnable {

    final LinkCallback linkCallback;
    final UserAccount userAccount;

    LinkSuccessTask(LinkCallback linkCallback, UserAccount userAccount) {
        this.linkCallback = linkCallback;
        this.userAccount = userAccount;
    }

    @Override
    public void run() {
        LoadingDialogs.dismissLoadingDialog(linkCallback.loadingDialog);

        SdkManager.getInstance().onLinkSuccess(7, userAccount);
        // The listener is null if the fragment was destroyed before the result arrived.
        if (linkCallback.fragment.listener != null) {
            linkCallback.fragment.listener.onLinked(userAccount);
        }
    }
}
