// Stand-in for the AdMob SDK's RewardedAdLoadCallback (old API; the ad network can't be had here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    /** The error's code is also reported through the older form below. */
    public void onRewardedAdFailedToLoad(LoadAdError error) {
        onRewardedAdFailedToLoad(error.getCode());
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
