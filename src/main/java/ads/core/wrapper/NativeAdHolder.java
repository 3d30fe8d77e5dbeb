package ads.core.wrapper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import ads.core.AdInfo;

/**
 * Holds a loaded native ad and, after setNativeAdView, its view. AdInfo here is the sdk.platform
 * type, not the one in ads.core.
 */
public class NativeAdHolder implements AdInfo {

    private final MaxAd maxAd;
    private MaxNativeAdView nativeAdView;


    public NativeAdHolder(MaxAd maxAd) {
        this.maxAd = maxAd;
    }

    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
