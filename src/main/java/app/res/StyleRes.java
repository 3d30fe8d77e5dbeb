/*
 * Gives the style resource ids of the SDK module to code in this package as plain int constants.
 */
package app.res;

import app.sdk.core.R;

/** Style ids (dialog themes, popup animation). */
public final class StyleRes {
    public static final int dialog = R.style.dialog;
    public static final int dialogFullScreen = R.style.dialogFullScreen;
    public static final int popupAnimStyle = R.style.popupAnimStyle;
}
