/*
 * Holds the id of one layout, under its resource name.
 */
package sdk.internal.core.res;

import app.sdk.core.R;

/** Layout ids. */
public final class Layouts {
    public static final int h_div_float_menu_item = R.layout.h_div_float_menu_item;
}
