// Stand-in for the AppLovin MAX SDK's ad loading and showing (the ad network can't be reached here); shared by the Max*Ad stand-ins.
package com.applovin.impl;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxRewardedAdListener;

public class StandInAdUnit {
    public final String adUnitId;
    public final MaxAdFormat format;
    public volatile MaxAdListener listener;
    public volatile MaxAdRequestListener requestListener;
    public volatile MaxAdReviewListener reviewListener;
    public volatile MaxAdRevenueListener revenueListener;
    public volatile String placement;
    private volatile StandInNetwork.Ad loaded;

    public StandInAdUnit(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Answers on the main thread; a view ad counts its impression as soon as it loads. */
    public void load() {
        // Answers from StandInNetwork.fill on a posted task instead of requesting an ad from
        // AppLovin's servers as the real MAX SDK does.
        StandInNetwork.post(() -> {
            if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
            StandInNetwork.Ad ad = StandInNetwork.fill(adUnitId, format, placement);
            MaxAdListener l = listener;
            if (ad == null) {
                if (l != null) l.onAdLoadFailed(adUnitId, new StandInNetwork.AdError(StandInNetwork.NO_FILL, "No fill"));
                return;
            }
            loaded = format.isFullscreenAd() ? ad : null;
            if (l != null) l.onAdLoaded(ad);
            if (!format.isFullscreenAd()) impression(ad);
        });
    }

    /** Plays a loaded ad: displayed, revenue, reward (rewarded formats), hidden; else a display failure. */
    public void show(String placement) {
        // Fires displayed, impression, reward and hidden in one posted task with nothing put on
        // screen; the real MAX SDK shows the ad full screen and reports hidden only when the user
        // closes it.
        StandInNetwork.post(() -> {
            StandInNetwork.Ad ad = loaded;
            loaded = null;
            MaxAdListener l = listener;
            if (ad == null) {
                if (l != null) l.onAdDisplayFailed(new StandInNetwork.Ad(adUnitId, format, placement, null, 0),
                        new StandInNetwork.AdError(StandInNetwork.NOT_LOADED, "Ad not loaded"));
                return;
            }
            ad.setPlacement(placement);
            if (l != null) l.onAdDisplayed(ad);
            impression(ad);
            if (l instanceof MaxRewardedAdListener
                    && (format == MaxAdFormat.REWARDED || format == MaxAdFormat.REWARDED_INTERSTITIAL)) {
                MaxRewardedAdListener r = (MaxRewardedAdListener) l;
                final int amount = StandInNetwork.getRewardAmount();
                r.onRewardedVideoStarted(ad);
                r.onRewardedVideoCompleted(ad);
                r.onUserRewarded(ad, () -> amount);
            }
            if (l != null) l.onAdHidden(ad);
        });
    }

    private void impression(StandInNetwork.Ad ad) {
        if (reviewListener != null) reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}
