/*
 * Process-wide facade over ApplovinPlugin for interstitial, rewarded and banner ads, with every
 * call forwarded to ApplovinPlugin.getInstance(). Unit ids are given when loading and checking
 * readiness. showInterstitialAd and hideBanner take no id, and showRewardAd takes its show
 * listener directly rather than through a setter.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velberia.plugin.ads.ApplovinPlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class ApplovinPluginApi {
    private static final String TAG = "ApplovinPluginApi";

    /**
     * Holder class: the JVM initializes it, and so creates INSTANCE, only on the first getInstance
     * call, and class initialization yields one instance even when threads make that first call
     * concurrently.
     */
    private static class ApplovinPluginApiHelper {
        private static final ApplovinPluginApi INSTANCE = new ApplovinPluginApi();
    }

    public static ApplovinPluginApi getInstance() {
        return ApplovinPluginApiHelper.INSTANCE;
    }

    public void initApplovin(Context context, String key) {
        ApplovinPlugin.getInstance().initApplovin(context, key);
    }

    public boolean isInterstitialReady(String applovinUnionId) {
        return ApplovinPlugin.getInstance().isInterstitialReady(applovinUnionId);
    }

    public void loadInterstitialAd(Context activity, String applovinUnionId) {
        ApplovinPlugin.getInstance().loadInterstitialAd(activity, applovinUnionId);
    }

    public void setInterstitialListener(IAdShowListener listener) {
        ApplovinPlugin.getInstance().setInterstitialListener(listener);
    }

    public void showInterstitialAd(Context activity) {
        ApplovinPlugin.getInstance().showInterstitialAd(activity);
    }

    public boolean isRewardAdReady(String applovinUnionId) {
        return ApplovinPlugin.getInstance().isRewardAdReady(applovinUnionId);
    }

    /**
     * The rewarded load listener is handed over with the load call, while interstitial and banner
     * events use listeners registered through the set methods.
     */
    public void loadRewardAd(Context activity, String applovinUnionId, IAdLoadListener listener) {
        ApplovinPlugin.getInstance().loadRewardAd(activity, applovinUnionId, listener);
    }

    public void showRewardAd(Context context, IAdShowListener listener) {
        ApplovinPlugin.getInstance().showRewardAd(context, listener);
    }

    public void loadBannerAd(Activity activity, String applovinUnionId) {
        ApplovinPlugin.getInstance().loadBannerAd(activity, applovinUnionId);
    }

    public void setBannerAdCallback(IAdShowListener listener) {
        ApplovinPlugin.getInstance().setBannerAdCallback(listener);
    }

    /**
     * A null parentView is passed through as is; any default container is left to the plugin.
     */
    public void showBannerAd(Activity activity, String applovinUnionId, int gravity, ViewGroup parentView) {
        ApplovinPlugin.getInstance().showBannerAd(activity, applovinUnionId, gravity, parentView);
    }

    public void hideBanner() {
        ApplovinPlugin.getInstance().hideBanner();
    }
}
