/*
 * Re-exports string resource ids of the core module as int constants, so UI code in other packages
 * refers to them through one class. The values are copied from R when this class is initialised.
 */
package app.sdk.core.res;

import app.sdk.core.R;

/** String ids. */
public final class StringRes {
    public static final int accountTabTitle = R.string.accountTabTitle;
    public static final int copiedToast = R.string.copiedToast;
    public static final int copyCodeLabel = R.string.copyCodeLabel;
    public static final int exchangeLabel = R.string.exchangeLabel;
    public static final int giftReceiveFailed = R.string.giftReceiveFailed;
    public static final int giftReceiveSuccess = R.string.giftReceiveSuccess;
    public static final int guestName = R.string.guestName;
    public static final int locationPromptFormat = R.string.locationPromptFormat;
    public static final int loginLabel = R.string.loginLabel;
    public static final int loginRequiredMessage = R.string.loginRequiredMessage;
    public static final int loginTabTitle = R.string.loginTabTitle;
    public static final int logoutLabel = R.string.logoutLabel;
    public static final int userCenterTabTitle = R.string.userCenterTabTitle;
}
