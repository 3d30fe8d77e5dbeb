/*
 * Exposes two activity theme resource ids of the core module as constants.
 */
package app.sdk.core.res;

import app.sdk.core.R;

/** Activity theme ids. */
public final class Styles {
    public static final int themeNoTint = R.style.themeNoTint;
    public static final int themeWithTint = R.style.themeWithTint;
}
