/*
 * Immutable pair of width and height, fixed at construction.
 */
package com.sf.sdk.data;

/** Width and height of a profile picture. */
public class PictureSize {
    private final int width;
    private final int height;

    public PictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
