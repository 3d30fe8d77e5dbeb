/*
 * Ids of the strings for the cancellation and notice texts, the not-logged-in message and the
 * reset-password confirmation, each under its resource name.
 */
package sdk.internal.core.res;

import app.sdk.core.R;

/** String ids. */
public final class StringIds {
    public static final int cancellation_message = R.string.cancellation_message;
    public static final int cancellation_title = R.string.cancellation_title;
    public static final int not_logged_in = R.string.not_logged_in;
    public static final int notice_message = R.string.notice_message;
    public static final int notice_title = R.string.notice_title;
    public static final int reset_password_success = R.string.reset_password_success;
}
