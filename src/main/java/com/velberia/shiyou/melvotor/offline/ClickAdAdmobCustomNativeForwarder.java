/*
 * Relays a native ad's callbacks to an AdMob CustomEventNativeListener and, on a successful load,
 * wraps the ad in ClickAdAdmobUnifiedNativeAdMapper together with the context given by
 * requestNativeAd.
 */
package com.velberia.shiyou.melvotor.offline;

import android.content.Context;

import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import xlfj.internal.dynamicloading.IXNativeAd;

public class ClickAdAdmobCustomNativeForwarder implements IXNativeAd.NativeAdListener {
    public IXNativeAd mNativeAd;
    public Context context;
    public CustomEventNativeListener mCustomEventNativeListener;

    /**
     * Instantiates a new native ad forwarder.
     *
     * @param context  the context
     * @param listener the listener
     * @param ad       the ad
     */
    public ClickAdAdmobCustomNativeForwarder(Context context, CustomEventNativeListener listener, IXNativeAd ad) {
        super();
        mCustomEventNativeListener = listener;
        mNativeAd = ad;
        this.context = context;
    }

    @Override
    public void onError(final int errorMessage) {
        // The module's error code is forwarded unchanged.
        mCustomEventNativeListener.onAdFailedToLoad(errorMessage);
    }

    @Override
    public void onAdLoaded() {
        // A load callback alone is not enough: if the ad has no NativeAdBase, AdMob gets a failure
        // with code 0 instead of a mapper.
        if (mNativeAd.getNativeAdBase() == null) {
            mCustomEventNativeListener.onAdFailedToLoad(0);
        } else {
            mCustomEventNativeListener.onAdLoaded(new ClickAdAdmobUnifiedNativeAdMapper(context, mNativeAd));
        }
    }

    @Override
    public void onAdClicked() {
        mCustomEventNativeListener.onAdClicked();
    }

    @Override
    public void onLoggingImpression() {
        // Impressions go to onAdImpression, whereas the banner forwarder reports them as
        // onAdOpened.
        mCustomEventNativeListener.onAdImpression();
    }
}
