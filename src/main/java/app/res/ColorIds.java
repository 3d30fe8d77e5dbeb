/*
 * Holds color resource ids: four written as fixed numbers, and highlight, which is copied from
 * app.sdk.core.R.color.
 */
package app.res;

import app.sdk.core.R;

public final class ColorIds
{
	public static final int colorAccent = 2131099868;
	public static final int colorPrimary = 2131099872;
	public static final int colorSurface = 2131099875;
	public static final int colorBackground = 2131099877;
	// Semantic names, from app.sdk.core.R.
	public static final int highlight = R.color.highlight;
}
