// Stand-in for AppLovin MAX's MaxInterstitialAd (the AppLovin SDK can't be had here): loads when
// asked; show displays the ad and hides it, each reported to the listener; one load shows once.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
        if (!ready) {
            return;
        }
        ready = false;
        AppLovinSdk.MAIN.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(StandInMax.ad(adUnitId));
                listener.onAdHidden(StandInMax.ad(adUnitId));
            }
        });
    }
}
