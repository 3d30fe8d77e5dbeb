package com.sf.sdk.data;

import android.view.Gravity;

/** First placement of the float button: the screen side it docks to and its vertical offset. */
public class FloatConfig {
    private int gravity = Gravity.END;
    private int offsetY;

    public int getGravity() {
        return gravity;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
