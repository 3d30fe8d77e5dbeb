package ads.core;

import androidx.annotation.NonNull;

/**
 * Listener interface for reward events.
 */
public interface RewardListener {
    /**
     * Called when the user has been granted a reward.
     *
     * @param adInfo The {@link AdInfo} object associated with the ad event that triggered the reward
     */
    void onRewardGranted(@NonNull AdInfo adInfo);
}
