// Stand-in for the AppLovin MAX SDK's MaxAdView (the ad network can't be reached here): an empty view whose load answers like a banner.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.StandInAdUnit;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final StandInAdUnit unit;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        unit = new StandInAdUnit(adUnitId, format);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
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

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setPlacement(String placement) {
        unit.placement = placement;
    }

    /**
     * This stub loads once, draws nothing and ignores the extra parameters, whereas MAX's view
     * renders the ad, refreshes it automatically and reads keys such as adaptive_banner.
     */
    public void loadAd() {
        unit.load();
    }
}
