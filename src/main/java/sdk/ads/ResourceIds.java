/*
 * Holds the colour resource id that MaxAdHelper uses for the ad view background.
 */
package sdk.ads;

/**
 * 广告视图背景色的颜色资源 ID。
 */
public final class ResourceIds {
    public static final int BACKGROUND_COLOR = 2131099778;
}
