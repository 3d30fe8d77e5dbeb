package ads.core;

/**
 * Listener interface for ad events.
 */
public interface AdEventListener {

    /**
     * Called when an ad event occurs.
     *
     * @param creativeId The creative id the ad network generated for the ad.
     * @param adInfo The {@link AdInfo} object associated with the ad event.
     */
    void onAdEvent(String creativeId, AdInfo adInfo);
}
