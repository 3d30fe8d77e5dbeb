/*
 * Read-only start position for the float button: gravity defaults to Gravity.END and the vertical
 * offset to 0, and no setter can change them.
 */
package com.sf.sdk.data;

import android.view.Gravity;

/** First placement of the float button: the screen side it docks to and its vertical offset. */
public class FloatConfig {
    private int gravity = Gravity.END;
    private int offsetY;

    /**
     * Gets the gravity
     *
     * @return the gravity
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * Gets the offset y
     *
     * @return the offset y
     */
    public int getOffsetY() {
        return offsetY;
    }
}
