// Stand-in for the AppLovin MAX SDK's shared full-screen ad members (the ad network can't be reached here).
package com.applovin.mediation.ads;

import com.applovin.impl.StandInAdUnit;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

abstract class StandInFullscreenAd {
    final StandInAdUnit unit;

    StandInFullscreenAd(String adUnitId, MaxAdFormat format) {
        unit = new StandInAdUnit(adUnitId, format);
    }

    public String getAdUnitId() {
        return unit.adUnitId;
    }

    public boolean isReady() {
        return unit.isReady();
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        unit.requestListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        unit.reviewListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void loadAd() {
        unit.load();
    }

    public void showAd(String placement) {
        unit.show(placement);
    }
}
