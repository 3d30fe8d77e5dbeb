package ads.core;

/**
 * Ad holder interface.
 */
public interface AdController {

    void loadAd();

    void setAdListener(AdListener adListener);

    void setRewardListener(RewardListener rewardListener);

    void setEventListener(AdEventListener eventListener);

    boolean isFullscreen();

    String getAdFormat();

    /**
     * Full-screen formats show with this placement; view and native formats only record it.
     */
    void show(String placementName);

}
