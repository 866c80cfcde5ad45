// Stand-in for Facebook Audience Network's RewardedVideoAdListener (the ad network can't be had here).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
