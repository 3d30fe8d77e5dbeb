// Stand-in for the AppLovin MAX SDK's MaxAdRevenueListener (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
