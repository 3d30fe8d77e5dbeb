// Stand-in for the AppLovin MAX SDK's MaxNativeAdView (the ad network can't be reached here): an empty view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
