/*
 * Exposes string resource ids of the core module as int constants for code in this package; the
 * values are read from R when the class initialises.
 */
package app.sf.sdk.res;

import app.sdk.core.R;

/** String ids. */
public final class StringIds {
    public static final int codeEmpty = R.string.codeEmpty;
    public static final int codeSent = R.string.codeSent;
    public static final int emailEmpty = R.string.emailEmpty;
    public static final int emailInvalid = R.string.emailInvalid;
    public static final int emailLabel = R.string.emailLabel;
    public static final int linkEmailButton = R.string.linkEmailButton;
    public static final int linkEmailTitle = R.string.linkEmailTitle;
    public static final int notLoggedIn = R.string.notLoggedIn;
    public static final int resendCountdown = R.string.resendCountdown;
    public static final int sendCode = R.string.sendCode;
    public static final int unlinkFormat = R.string.unlinkFormat;
}
