/*
 * Relays a banner's error, load, click and impression callbacks to an AdMob
 * CustomEventBannerListener, holding the banner so it can be handed over when loading succeeds.
 */
package com.velberia.shiyou.melvotor.offline;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import melvotor.sdk.MelvotorLog;

import xlfj.internal.dynamicloading.IXBannerAd;

public class ClickAdAdmobCustomBannerForwarder implements IXBannerAd.AdListener {
    public CustomEventBannerListener mBannerListener;
    public IXBannerAd mBannerAd;

    public ClickAdAdmobCustomBannerForwarder(CustomEventBannerListener singleAdRequestListener, IXBannerAd SampleAdView) {
        mBannerListener = singleAdRequestListener;
        mBannerAd = SampleAdView;
    }

    @Override
    public void onError(int errorMessage) {
        MelvotorLog.debugWithArgs("[ClickAdAdmobCustomBannerForwarder->SampleCustomEventBanner->onError->=%d",
                errorMessage);
        // The error code from the banner is forwarded to AdMob unchanged.
        mBannerListener.onAdFailedToLoad(errorMessage);
    }

    @Override
    public void onAdLoaded() {
        MelvotorLog.debug("[ClickAdAdmobCustomBannerForwarder->SampleCustomEventBanner->onAdLoaded");
        // AdMob receives the stored banner object itself as the ad to display.
        mBannerListener.onAdLoaded(mBannerAd);
    }

    @Override
    public void onAdClicked() {
        MelvotorLog.debug("[ClickAdAdmobCustomBannerForwarder->SampleCustomEventBanner->onAdClicked");
        mBannerListener.onAdClicked();
    }

    @Override
    public void onLoggingImpression() {
        // An impression is reported to AdMob as onAdOpened.
        mBannerListener.onAdOpened();
    }
}
