/*
 * Common handle for one ad: listeners are attached first, then loadAd fetches the ad and show
 * presents it under a placement name.
 */
package ads.core;

/**
 * Ad holder interface.
 */
public interface AdController {

    void loadAd();

    void setAdListener(AdListener adListener);

    void setRevenueListener(RevenueListener revenueListener);

    void setEventListener(AdEventListener eventListener);

    boolean isFullscreen();

    String getAdFormat();

    void show(String placementName);

}
