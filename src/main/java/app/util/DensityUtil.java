/*
 * Converts density-independent pixels to pixels, rounding by adding 0.5 before truncating: 10dp at
 * density 2.75 gives 28.
 */
package app.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dpToPx(Resources resources, float dpValue) {
        float density = resources.getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
