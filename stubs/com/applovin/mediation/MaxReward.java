// Stand-in for AppLovin MAX's MaxReward (the AppLovin SDK can't be had here).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
