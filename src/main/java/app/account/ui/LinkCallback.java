/*
 * Receives the bindAccount result for AccountFormFragment and moves it to the main thread. On
 * success it runs LinkSuccessTask; on failure it logs the code and message, then runs
 * LinkFailureTask. Its fields are package-private so those tasks and LinkFailureDialogListener can
 * reach the fragment, the loading dialog and the account captured at submit time.
 */
package app.account.ui;

import com.sf.sdk.data.UserAccount;
import app.dialog.BaseDialog;
import sdk.platform.PlatformIds;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

class LinkCallback implements Callback<UserAccount> {

    final AccountFormFragment fragment;
    final BaseDialog loadingDialog;
    final int linkType;
    final UserAccount currentAccount;

    LinkCallback(AccountFormFragment fragment, BaseDialog loadingDialog,
                 int linkType, UserAccount currentAccount) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.linkType = linkType;
        this.currentAccount = currentAccount;
    }

    @Override
    public void onFailure(int resultCode, String data) {
        // The log names the platform for linkType and is written on the callback's own thread,
        // before the hand-off.
        SdkLogger.error("SFSDK", PlatformIds.getPlatformName(linkType) +
                " link failed. code:" + resultCode + "; message:" + data);
        ExecutorUtil.runOnMainThread(new LinkFailureTask(this, resultCode, data));
    }

    @Override
    public void onSuccess(UserAccount userAccount) {
        ExecutorUtil.runOnMainThread(new LinkSuccessTask(this, userAccount));
    }
}
