/*
 * Abstract ad contract covering interstitial, reward and banner ads. Each kind has a listener
 * setter, a load, a show and a ready check, all keyed by a name string, and banners can also be
 * hidden. Activity pause, resume and destroy hooks let the implementation follow the host's
 * lifecycle.
 */
package com.welrevio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

import java.util.List;

/**
 * 广告接口，由 SDKFactory 按类名 com.velberia.ads.KSAdsApiCore 创建
 */
public abstract class KSAdsApi {
    public abstract boolean isAdInit();

    public abstract void initAdid(Context context);

    public abstract void initAdid(Activity activity);

    public abstract void setDevice(List<String> devices);

    public abstract void setIntersitalAdCallback(IAdShowListener listener);

    public abstract void loadIntersitalAd(Context context, String keyName);

    public abstract void showIntersitalAd(String keyName);

    public abstract void showIntersitalAd(Context context, String keyName);

    /**
     * Readiness checks take untyped varargs; what they must contain is left to the implementation.
     */
    public abstract boolean isIntersitalAdReady(Object... params);

    public abstract void setRewardAdCallback(IAdShowListener listener);

    public abstract void loadRewardAd(Context context, String keyName);

    /**
     * This overload also takes an IAdLoadListener for the load, which is a separate object from
     * the IAdShowListener set through setRewardAdCallback.
     */
    public abstract void loadRewardAd(Context context, String keyName, IAdLoadListener listener);

    public abstract void showRewardAd(Context context, String keyName);

    public abstract boolean isRewardAdReady(Object... params);

    public abstract void setBannerAdCallback(IAdShowListener listener);

    public abstract void loadBannerAd(Activity activity, String keyName);

    /**
     * position and container are passed through as given; their meaning belongs to the
     * implementation.
     */
    public abstract void showBannerAd(Activity activity, String keyName, int position, ViewGroup container);

    public abstract void hideBanner(String keyName);

    public abstract void hideBanner(Activity activity, String keyName);

    public abstract boolean isBannerAdReady(Object... params);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestory();
}
