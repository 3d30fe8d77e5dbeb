// Stand-in for the AppLovin MAX SDK's MaxAdWaterfallInfo (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getName();

    String getTestName();
}
