// Stand-in for SafeDK's SpecialsBridge (the SafeDK SDK can't be had here): the ad show calls
// SafeDK wraps are made as they are, after a SafeDK log line.
package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.safedk.android.utils.Logger;

public class SpecialsBridge {
    public static void rewardedAdShow(RewardedAd ad, Activity activity, RewardedAdCallback callback) {
        Logger.d("AdMob|SafeDK: Call> RewardedAd->show");
        ad.show(activity, callback);
    }

    public static void interstitialAdShow(InterstitialAd ad) {
        Logger.d("AdMob|SafeDK: Call> InterstitialAd->show");
        ad.show();
    }
}
