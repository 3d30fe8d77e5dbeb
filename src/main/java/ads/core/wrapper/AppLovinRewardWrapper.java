/*
 * Holds a MaxReward behind the memberless Reward type; the wrapped reward is stored but exposes
 * nothing.
 */
package ads.core.wrapper;

import com.applovin.mediation.MaxReward;

import ads.core.Reward;

/**
 * Reward  wrapper
 */
public class AppLovinRewardWrapper implements Reward {

    private final MaxReward reward;

    public AppLovinRewardWrapper(MaxReward reward) {
        this.reward = reward;
    }
}
