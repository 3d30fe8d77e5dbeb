// Stand-in for the AppLovin MAX SDK's MaxAdFormat (the ad network can't be reached here).
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner", false, 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", "MREC", false, 300, 250);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", "Leaderboard", false, 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial", true, -1, -1);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", "App Open", true, -1, -1);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded", true, -1, -1);
    public static final MaxAdFormat REWARDED_INTERSTITIAL = new MaxAdFormat("REWARDED_INTER", "Rewarded Interstitial", true, -1, -1);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", "Native", false, -1, -1);

    private final String label;
    private final String displayName;
    private final boolean fullscreen;
    private final int width;
    private final int height;

    private MaxAdFormat(String label, String displayName, boolean fullscreen, int width, int height) {
        this.label = label;
        this.displayName = displayName;
        this.fullscreen = fullscreen;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isFullscreenAd() {
        return fullscreen;
    }

    /** Fixed size in dp; -1 for formats without one. */
    public AppLovinSdkUtils.Size getSize() {
        return new AppLovinSdkUtils.Size(width, height);
    }

    /** Screen width in dp; banner height grows to the leaderboard's on wide screens. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int widthDp = Math.round(dm.widthPixels / dm.density);
        return new AppLovinSdkUtils.Size(widthDp, widthDp >= LEADER.width ? LEADER.height : height);
    }

    @Override
    public String toString() {
        return label;
    }
}
