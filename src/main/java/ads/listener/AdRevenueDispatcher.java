package ads.listener;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import ads.core.RevenueListener;
import h.a.a.analytics.AdRevenueTracker;
import h.a.a.analytics.FirebaseAdTracker;
import ads.core.wrapper.AppLovinAdInfoWrapper;
import sdk.log.SdkLogger;
import sdk.ads.MaxAdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Revenue event dispatcher.
 * Forwards revenue events from MAX SDK to the trackers and registered listeners.
 *
 * Event Flow:
 *   MAX SDK -> AdRevenueDispatcher -> RevenueListener(s)
 *           -> AdRevenueTracker
 *           -> FirebaseAdTracker
 */
public class AdRevenueDispatcher implements MaxAdRevenueListener {

    /**
     * Listeners are notified in registration order; duplicates and null are dropped.
     */
    private final List<RevenueListener> listeners = new ArrayList<>();

    public void addListener(RevenueListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The revenue trackers run before any listener is notified.
     */
    @Override
    public void onAdRevenuePaid(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad Revenue Paid, the adUnitId is " + maxAd.getAdUnitId());

        AdRevenueTracker.trackAdRevenue(maxAd);

        FirebaseAdTracker.logAdImpression(maxAd);

        MaxAdHelper.logAdEvent("sdk_ad_revenue_paid", maxAd);

        // Notify registered listeners
        for (RevenueListener eventListener : listeners) {
            // Each listener gets a new holder, not the one AdEventDispatcher caches.
            eventListener.onRevenuePaid(new AppLovinAdInfoWrapper(maxAd));
        }
    }
}
