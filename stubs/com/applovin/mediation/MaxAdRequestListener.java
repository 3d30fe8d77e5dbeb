// Stand-in for the AppLovin MAX SDK's MaxAdRequestListener (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxAdRequestListener {
    void onAdRequestStarted(String adUnitId);
}
