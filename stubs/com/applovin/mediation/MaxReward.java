// Stand-in for the AppLovin MAX SDK's MaxReward (the ad network can't be reached here).
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();
}
