// Stand-in for the AppLovin MAX SDK's MaxNativeAdLoader (the ad network can't be reached here): a load answers on the main thread and counts the impression.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.StandInNetwork;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private volatile MaxNativeAdListener listener;
    private volatile MaxAdReviewListener reviewListener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile String placement;
    private final Set<MaxAd> destroyed = ConcurrentHashMap.newKeySet();

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        this.reviewListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * The view goes to onNativeAdLoaded as given, with nothing rendered into it, unlike the SDK,
     * which renders the loaded ad's assets into that view.
     */
    public void loadAd(final MaxNativeAdView view) {
        StandInNetwork.post(() -> {
            StandInNetwork.Ad ad = StandInNetwork.fill(adUnitId, MaxAdFormat.NATIVE, placement);
            MaxNativeAdListener l = listener;
            if (ad == null) {
                if (l != null) l.onNativeAdLoadFailed(adUnitId, new StandInNetwork.AdError(StandInNetwork.NO_FILL, "No fill"));
                return;
            }
            if (l != null) l.onNativeAdLoaded(view, ad);
            if (reviewListener != null) reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy(MaxAd ad) {
        destroyed.add(ad);
    }
}
