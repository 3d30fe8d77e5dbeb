// Stand-in for the AppLovin MAX SDK's MaxAppOpenAd (the ad network can't be reached here).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends StandInFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        unit.listener = listener;
    }
}
