/*
 * Carries a MaxAd as an AdInfo for ad events; the ad is fixed at construction, while the native
 * view starts null and is only set through setNativeAdView.
 */
package ads.core.wrapper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import ads.core.AdInfo;

/**
 * Holds the MaxAd an event is about and, for a native ad after setNativeAdView, its view.
 */
public class AppLovinAdInfoWrapper implements AdInfo {

    private final MaxAd maxAd;
    private MaxNativeAdView nativeAdView;


    public AppLovinAdInfoWrapper(MaxAd maxAd) {
        this.maxAd = maxAd;
    }

    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
