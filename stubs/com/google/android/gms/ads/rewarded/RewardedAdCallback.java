// Stand-in for the AdMob SDK's RewardedAdCallback (old API; the ad network can't be had here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    /** The error's code is also reported through the older form below. */
    public void onRewardedAdFailedToShow(AdError error) {
        onRewardedAdFailedToShow(error.getCode());
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
