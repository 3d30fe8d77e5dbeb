package ads.core;

/**
 * Listener interface for ad events.
 */
public interface AdEventListener {

    /**
     * Called when an ad event occurs.
     *
     * @param adInfo The {@link AdInfo} object associated with the ad event.
     */
    void onAdEvent(String event, AdInfo adInfo);
}
