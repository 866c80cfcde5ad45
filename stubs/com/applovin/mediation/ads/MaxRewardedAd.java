// Stand-in for AppLovin MAX's MaxRewardedAd (the AppLovin SDK can't be had here): one object per
// ad unit; loads when asked; show displays the video, rewards the user and hides it, each reported
// to the listener; one load shows once, and showing without one fails.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static final int ERROR_NOT_READY = -24;

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        int error = StandInMax.check(adUnitId);
        AppLovinSdk.MAIN.post(() -> {
            if (error == 0) {
                ready = true;
            }
            if (listener != null) {
                if (error != 0) {
                    listener.onAdLoadFailed(adUnitId, error);
                } else {
                    listener.onAdLoaded(StandInMax.ad(adUnitId));
                }
            }
        });
    }

    public void showAd() {
        MaxAd ad = StandInMax.ad(adUnitId);
        if (!ready) {
            AppLovinSdk.MAIN.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, ERROR_NOT_READY);
                }
            });
            return;
        }
        ready = false;
        // Unlike MAX, which plays the video full screen, this stub shows nothing. It posts
        // displayed, started, completed, a fixed reward of one coin and hidden, all together.
        AppLovinSdk.MAIN.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward() {
                    @Override
                    public String getLabel() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onAdHidden(ad);
            }
        });
    }
}
