// Stand-in for the AdMob SDK's RewardItem (the ad network can't be had here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
