// Stand-in for TopOn's ATRewardVideoAd (the TopOn SDK can't be had here): loads when asked; show
// plays the video, grants the reward and closes it, each reported to the listener; one load shows
// once, and showing without a loaded ad fails.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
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
                    listener.onRewardedVideoAdFailed(error);
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        if (!ready || activity == null) {
            ATSDK.MAIN.post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready to show"), info);
                }
            });
            return;
        }
        ready = false;
        ATSDK.MAIN.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
