package ads.core;

import androidx.annotation.NonNull;

/**
 * Listener interface for ad revenue events.
 */
public interface RevenueListener {
    /**
     * Called when the ad network reports revenue paid for an ad.
     *
     * @param adInfo The {@link AdInfo} object associated with the ad event that brought the revenue
     */
    void onRevenuePaid(@NonNull AdInfo adInfo);
}
