/*
 * One shared object through which this package drives AdmobPlugin's interstitial, rewarded and
 * banner ads, each addressed by an ad unit id string. Listeners are registered with the set
 * methods, loads start with the load methods, and the is...Ready methods ask whether a unit can be
 * shown. This class keeps no ad state of its own.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velberia.plugin.ads.AdmobPlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

/**
 * Every method forwards to AdmobPlugin.getInstance() with the same arguments. Methods without
 * public can be called only from inside com.velberia.ads.
 */
public class AdmobPluginApi {
    /**
     * Created eagerly when the class is initialized; the private constructor below makes it the
     * only instance.
     */
    private static AdmobPluginApi INSTANCE = new AdmobPluginApi();
    private AdmobPluginApi(){}
    public static AdmobPluginApi getInstance() {
        return INSTANCE;
    }

    public void initAdmob(Context context, String appId) {
        AdmobPlugin.getInstance().initAdmob(context, appId);
    }

    void setInterstitialAdCallback(IAdShowListener callback) {
        AdmobPlugin.getInstance().setInterstitialAdCallback(callback);
    }

    public void loadInterstitialAd(Context context, String admobUnionId) {
        AdmobPlugin.getInstance().loadInterstitialAd(context, admobUnionId);
    }

    void showInterstitialAd(Context context, String admobUnionId) {
        AdmobPlugin.getInstance().showInterstitialAd(context, admobUnionId);
    }

    boolean isInterstitialReady(String admobUnionId) {
        return AdmobPlugin.getInstance().isInterstitialAdReady(admobUnionId);
    }

    /**
     * Only rewarded loads take an IAdLoadListener here; interstitial and banner loads pass no
     * listener.
     */
    public void loadRewardedAd(Context context, String admobUnionId, IAdLoadListener listener) {
        AdmobPlugin.getInstance().loadRewardedAd(context, admobUnionId, listener);
    }

    void setRewardAdShowListener(IAdShowListener listener) {
        AdmobPlugin.getInstance().setRewardAdShowListener(listener);
    }

    void showRewardedAd(Context context, String admobUnionId) {
        AdmobPlugin.getInstance().showRewardedAd(context, admobUnionId);
    }

    boolean isRewardedReady(String admobUnionId) {
        return AdmobPlugin.getInstance().isRewardedAdReady(admobUnionId);
    }

    /**
     * Banner loading needs an Activity, unlike the other loads, which accept any Context.
     */
    public void loadBannerAd(Activity context, String admobUnionId) {
        AdmobPlugin.getInstance().loadBannerAd(context, admobUnionId);
    }

    /**
     * gravity and parentView, which may be null, are handed on unchanged; unlike FbAudienceApi and
     * IronSourceApi, no default container is built here.
     */
    void showBannerAd(Activity activity, String admobUnionId, int gravity, ViewGroup parentView) {
        AdmobPlugin.getInstance().showBannerAd(activity, admobUnionId, gravity, parentView);
    }

    /**
     * Banners are hidden per unit id.
     */
    void hideBanner(String admobUnionId) {
        AdmobPlugin.getInstance().hideBanner(admobUnionId);
    }

    void setBannerListener(IAdShowListener listener) {
        AdmobPlugin.getInstance().setBannerAdCallback(listener);
    }
}
