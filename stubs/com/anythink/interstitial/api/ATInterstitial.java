// Stand-in for TopOn's ATInterstitial (the TopOn SDK can't be had here): loads when asked; show
// plays the ad and closes it, each reported to the listener; one load shows once.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        AdError error = ATSDK.check(placementId);
        ATSDK.MAIN.post(() -> {
            if (error == null) {
                ready = true;
            }
            if (listener != null) {
                if (error != null) {
                    listener.onInterstitialAdLoadFail(error);
                } else {
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    /**
     * The activity is ignored and nothing is displayed: show, video start, video end and close are
     * reported back to back, unlike TopOn, where close waits for the user.
     */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        ATSDK.MAIN.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
                listener.onInterstitialAdVideoEnd(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
