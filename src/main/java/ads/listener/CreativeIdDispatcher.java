/*
 * Receives the creative ID that MAX reports for an ad, logs it through SdkLogger and MaxAdHelper,
 * then hands the ID with a new AppLovinAdInfoWrapper to each registered AdEventListener.
 */
package ads.listener;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;

import ads.core.AdEventListener;
import ads.core.wrapper.AppLovinAdInfoWrapper;
import sdk.log.SdkLogger;
import sdk.ads.MaxAdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creative review event dispatcher.
 * Forwards AppLovin creative IDs to registered event listeners.
 */
public class CreativeIdDispatcher implements MaxAdReviewListener {

    private final List<AdEventListener> listeners = new ArrayList<>();

    /**
     * Null and duplicate registrations are ignored, so each listener is called once per event.
     */
    public void addListener(AdEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad creative id generated, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_creative_id_generated", maxAd);

        // Notify event listeners
        for (AdEventListener eventListener : listeners) {
            // Each listener gets its own holder, separate from the cached one AdEventDispatcher
            // uses.
            eventListener.onAdEvent(creativeId, new AppLovinAdInfoWrapper(maxAd));
        }
    }
}
