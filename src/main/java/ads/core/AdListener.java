/*
 * Callbacks covering an ad's lifecycle, from request start through load, display, interaction and
 * reward; a load failure carries only the unit id, since no ad exists yet.
 */
package ads.core;

public interface AdListener {
    void onAdLoaded(AdInfo adInfo);
    void onAdLoadFailed(String adUnitId, ErrorInfo error);
    void onAdDisplayed(AdInfo adInfo);
    void onAdHidden(AdInfo adInfo);
    void onAdDisplayFailed(AdInfo adInfo, ErrorInfo error);
    void onAdClicked(AdInfo adInfo);
    void onAdExpanded(AdInfo adInfo);
    void onAdCollapsed(AdInfo adInfo);
    void onRewardEarned(AdInfo adInfo, Reward reward);
    void onAdRequestStarted(String adUnitId);
}
