/*
 * Ids of the menu labels and of the failure and question texts, each under its resource name, with
 * the dr prefix kept as the resources spell it.
 */
package sdk.internal.core.res;

import app.sdk.core.R;

/** String ids. */
public final class Strings {
    public static final int drFailed = R.string.drFailed;
    public static final int drMenuAccount = R.string.drMenuAccount;
    public static final int drMenuNews = R.string.drMenuNews;
    public static final int drMenuOrders = R.string.drMenuOrders;
    public static final int drMenuPack = R.string.drMenuPack;
    public static final int drMenuSupport = R.string.drMenuSupport;
    public static final int drQuestion = R.string.drQuestion;
}
