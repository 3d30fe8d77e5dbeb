// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (the ad network can't be reached here).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity context) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        unit.listener = listener;
    }
}
