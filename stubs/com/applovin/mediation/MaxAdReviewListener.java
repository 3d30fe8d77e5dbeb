// Stand-in for the AppLovin MAX SDK's MaxAdReviewListener (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
