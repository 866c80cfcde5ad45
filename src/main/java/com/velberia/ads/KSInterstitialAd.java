/*
 * Lazily created singleton for interstitials that maps a key to a unit id through InterstialConfig
 * and forwards load, readiness and show calls to each network wrapper the config enables. loadAd
 * must succeed before showAd, because it saves the context that the Admob, UnityAds and Applovin
 * show calls use. The listener from setInterstitialAdCallback is registered with all six wrappers
 * and also receives the failures raised here for keys without a unit id.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.inner.InterstialConfig;
import com.velberia.plugin.ads.AdmobPlugin;
import com.welrevio.client.api.callback.IAdShowListener;

public class KSInterstitialAd {

    /**
     * Set only by loadAd after a unit id is found, so it is null until then. Each later successful
     * load replaces it, and showAd uses the most recent one.
     */
    private Context mLastLoadingContext = null;
    private IAdShowListener listener = null;

    private KSInterstitialAd() {

    }

    public static KSInterstitialAd getInstance() {
        return SingleHelper.INSTANCE;
    }

    private static class SingleHelper {
        private static KSInterstitialAd INSTANCE = new KSInterstitialAd();
    }

    void setInterstitialAdCallback(IAdShowListener listener) {
        this.listener = listener;
        AdmobPluginApi.getInstance().setInterstitialAdCallback(listener);
        VungleApi.getInstance().setInterstitaliCallback(listener);
        IronSourceApi.getInstance().setInterstialLister(listener);
        UnityAdsApi.getInstance().setAdListiner(listener);
        FbAudienceApi.getInstance().setInterstitaliCallback(listener);
        ApplovinPluginApi.getInstance().setInterstitialListener(listener);

    }

    /**
     * Returns the first enabled network's answer in the order Admob, Vungle, IronSource, UnityAds,
     * FbAudience, Applovin; IronSource and FbAudience are asked without the unit id. An empty unit
     * id, or no enabled network, gives false without a callback.
     */
    boolean isReady(String keyName) {

        String unitId = InterstialConfig.getUnitId(keyName);
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (InterstialConfig.isAdmob()) {
            return AdmobPluginApi.getInstance().isInterstitialReady(unitId);
        }
        if (InterstialConfig.isVungle()) {
            return VungleApi.getInstance().isAdReady(unitId);
        }
        if (InterstialConfig.isIronSource()) {
            return IronSourceApi.getInstance().isInterstitialReady();
        }
        if (InterstialConfig.isUnityAds()) {
            return UnityAdsApi.getInstance().isReady(unitId);
        }
        if (InterstialConfig.isFbAd()) {
            return FbAudienceApi.getInstance().isIntertitialReady();
        }

        if (InterstialConfig.isApplovin()) {
            return ApplovinPluginApi.getInstance().isInterstitialReady(unitId);
        }

        return false;
    }


    /**
     * The checks are independent ifs, so each enabled network is shown in turn. A missing unit id
     * reports onAdShowFailed and stops.
     */
    void showAd(String keyName) {

        String unitId = InterstialConfig.getUnitId(keyName);

        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                listener.onAdShowFailed(keyName, "unkonw", "no finalUnitId");
            }
            return;
        }

        if (InterstialConfig.isAdmob()) {
            AdmobPluginApi.getInstance().showInterstitialAd(mLastLoadingContext, unitId);
        }
        if (InterstialConfig.isVungle()) {
            VungleApi.getInstance().showInterstitialAd(unitId);
        }
        if (InterstialConfig.isIronSource()) {
            IronSourceApi.getInstance().showInterstitial(unitId);
        }

        if (InterstialConfig.isUnityAds()) {
            // The cast requires the last loading context to be an Activity; any other Context
            // throws ClassCastException.
            UnityAdsApi.getInstance().showAd((Activity) mLastLoadingContext, unitId);
        }

        if (InterstialConfig.isFbAd()) {
            FbAudienceApi.getInstance().showInterstitialAd();
        }

        if (InterstialConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().showInterstitialAd(mLastLoadingContext);
        }
    }


    void loadAd(Context context, String keyName) {

        String unitId = InterstialConfig.getUnitId(keyName);

        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                // -100001 signals a missing unit id and makes KSAdsApiCore's wrapper skip the log
                // upload.
                listener.onAdLoadFailed(keyName, "unknow", -100001, "Get unitId failed");
            }
            return;
        }
        // Saved only after the unit id check, so a failed lookup keeps the previous context.
        this.mLastLoadingContext = context;
        if (InterstialConfig.isAdmob()) {
            AdmobPlugin.getInstance().loadInterstitialAd(context, unitId);
        }
        if (InterstialConfig.isVungle()) {
            VungleApi.getInstance().loadInterstitialAd(unitId);
        }
        if (InterstialConfig.isIronSource()) {
            IronSourceApi.getInstance().loadInterstital();
        }
        if (InterstialConfig.isUnityAds()) {
            UnityAdsApi.getInstance().loadAd(unitId);
        }
        if (InterstialConfig.isFbAd()) {
            FbAudienceApi.getInstance().loadInterstitialAd(context, unitId);
        }
        if (InterstialConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().loadInterstitialAd(context, unitId);
        }
    }
}
