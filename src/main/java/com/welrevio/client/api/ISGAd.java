/*
 * Covers three ad kinds: interstitial, reward and banner. Each has a listener setter, a load, a
 * show and a ready check. Interstitial show and banner hide have forms with and without a context
 * or activity, and reward load can take its own load listener. Each ready check takes varargs, so
 * it can be called with none, one or several channel ids.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

import java.util.List;

/**
 * 广告接口：插屏、激励、横幅
 */
public interface ISGAd {
    boolean isAdInit();

    void setDevice(List<String> devices);

    void setIntersitalAdCallback(IAdShowListener adShowListener);

    void loadIntersitalAd(Context context, String sgAdsSpot);

    void showIntersitalAd(String sgAdsSpot);

    void showIntersitalAd(Context context, String sgAdsSpot);

    boolean isIntersitalAdReady(Object... adChannelId);

    void setRewardAdCallback(IAdShowListener adShowListener);

    void loadRewardAd(Context context, String sgAdsSpot);

    void loadRewardAd(Context context, String sgAdsSpot, IAdLoadListener listener);

    void showRewardAd(Context context, String sgAdsSpot);

    boolean isRewardAdReady(Object... adChannelId);

    void setBannerAdCallback(IAdShowListener adShowListener);

    void loadBannerAd(Activity activity, String sgAdsSpot);

    /**
     * The banner is placed into the given ViewGroup, with a rate text and an int rate type.
     */
    void showBannerAd(Activity activity, String rates, int ratetype, ViewGroup ratioLayout);

    void hideBanner(String rate);

    void hideBanner(Activity activity, String rate);

    boolean isBannerAdReady(Object... adChannelId);
}
