/*
 * View ids of a menu item and its title, under resource names.
 */
package sdk.internal.core.res;

import app.sdk.core.R;

/** View ids. */
public final class Ids {
    public static final int dialogMenuItem = R.id.dialogMenuItem;
    public static final int dialogMenuItemTitle = R.id.dialogMenuItemTitle;
}
