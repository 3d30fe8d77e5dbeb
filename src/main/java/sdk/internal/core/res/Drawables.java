/*
 * Ids of the drawables this package uses: the menu icons and the account, pack and question icons,
 * each under its resource name.
 */
package sdk.internal.core.res;

import app.sdk.core.R;

/** Drawable ids. */
public final class Drawables {
    public static final int account_icon = R.drawable.account_icon;
    public static final int menu_news = R.drawable.menu_news;
    public static final int menu_orders = R.drawable.menu_orders;
    public static final int menu_support = R.drawable.menu_support;
    public static final int pack_icon = R.drawable.pack_icon;
    public static final int question_icon = R.drawable.question_icon;
}
