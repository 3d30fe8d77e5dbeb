// Stand-in for the AppLovin MAX SDK's MaxAd (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getPlacement();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    String getAdReviewCreativeId();

    double getRevenue();

    MaxAdWaterfallInfo getWaterfall();
}
