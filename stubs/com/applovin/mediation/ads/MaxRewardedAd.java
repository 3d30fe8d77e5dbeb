// Stand-in for the AppLovin MAX SDK's MaxRewardedAd (the ad network can't be reached here).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaxRewardedAd extends StandInFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new ConcurrentHashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    /** One shared instance per ad unit id. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        unit.listener = listener;
    }
}
