/*
 * Gathers the ids of the strings this package shows into one class: the cancel-account prompt and
 * its errors, dialog confirmation, and messages for init, login, payment, network, parameter and
 * not-initialized failures. Each field holds the id of the string resource with the same name, so
 * a renamed or removed string fails compilation here and not at a call site.
 */
package game.sdk.core.res;

import app.sdk.core.R;

/** String ids. */
public final class StringIds {
    public static final int cancel_account_message = R.string.cancel_account_message;
    public static final int cancel_account_title = R.string.cancel_account_title;
    public static final int cancel_error_1018 = R.string.cancel_error_1018;
    public static final int cancel_error_1019 = R.string.cancel_error_1019;
    public static final int cancel_error_1020 = R.string.cancel_error_1020;
    public static final int dialog_confirm = R.string.dialog_confirm;
    public static final int feature_unavailable = R.string.feature_unavailable;
    public static final int init_failed = R.string.init_failed;
    public static final int invalid_params = R.string.invalid_params;
    public static final int login_config_not_ready = R.string.login_config_not_ready;
    public static final int login_error_1023 = R.string.login_error_1023;
    public static final int login_in_progress = R.string.login_in_progress;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int pay_unavailable = R.string.pay_unavailable;
    public static final int sdk_not_initialized = R.string.sdk_not_initialized;
    public static final int user_not_logged_in = R.string.user_not_logged_in;
}
