// Stand-in for the AppLovin MAX SDK's MaxError (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();

    MaxAdWaterfallInfo getWaterfall();
}
