// Stand-in for the AppLovin MAX SDK's MaxRewardedInterstitialAd (the ad network can't be reached here).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedInterstitialAd extends StandInFullscreenAd {
    public MaxRewardedInterstitialAd(String adUnitId, Activity context) {
        super(adUnitId, MaxAdFormat.REWARDED_INTERSTITIAL);
    }

    public void setListener(MaxRewardedAdListener listener) {
        unit.listener = listener;
    }
}
