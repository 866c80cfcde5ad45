/*
 * Relays an interstitial's error, load, click, display and close callbacks one-to-one to an AdMob
 * CustomEventInterstitialListener, with display mapped to onAdOpened. Unlike the nested forwarder
 * of the same name in ClickAdAdmobCustomAdapter, it holds no reference to the ad and touches no
 * cache, and inside that adapter the simple name resolves to the nested class instead.
 */
package com.velberia.shiyou.melvotor.offline;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import melvotor.sdk.MelvotorLog;

import xlfj.internal.dynamicloading.IXInterstitialAd;

public class ClickAdAdmobCustomInterstitialForwarder implements IXInterstitialAd.AdListener {

    public CustomEventInterstitialListener mInterstitialListener;

    public ClickAdAdmobCustomInterstitialForwarder(CustomEventInterstitialListener listener) {
        mInterstitialListener = listener;
    }

    @Override
    public void onError(final int errorMessage) {
        MelvotorLog.debugWithArgs("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onError->=%d",
                errorMessage);
        // The code from the ad is passed through unchanged as the AdMob error code.
        mInterstitialListener.onAdFailedToLoad(errorMessage);
    }

    @Override
    public void onAdLoaded() {
        MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdLoaded");
        mInterstitialListener.onAdLoaded();
    }

    @Override
    public void onAdClicked() {
        MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClicked");
        mInterstitialListener.onAdClicked();
    }

    @Override
    public void onAdDisplayed() {
        MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdDisplayed");
        mInterstitialListener.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClosed");
        // Only forwards the close; no cached ad is removed here.
        mInterstitialListener.onAdClosed();
    }
}
