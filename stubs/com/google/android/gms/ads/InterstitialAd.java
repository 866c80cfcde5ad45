// Stand-in for the AdMob SDK's InterstitialAd (old API; the ad network can't be had here): loads
// when asked; show opens the ad, makes an impression and closes it, each reported to the AdListener;
// one load shows once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;
    private ResponseInfo responseInfo;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = StandInNetwork.check(adUnitId);
        loading = true;
        StandInNetwork.MAIN.post(() -> {
            loading = false;
            if (error == null) {
                loaded = true;
                responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
            }
            if (adListener != null) {
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInNetwork.MAIN.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdImpression();
                adListener.onAdClosed();
            }
        });
    }
}
