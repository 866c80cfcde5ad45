/*
 * Lazily created singleton that maps a banner key to a unit id through BannerConfig and fans load,
 * show and hide calls out to every network wrapper that BannerConfig enables. Load, show and hide
 * test each network flag independently, so several networks can act on one call, while isReady
 * returns the answer of the first enabled network it checks. The listener from setBannerCallback
 * is shared with all five wrappers and also receives the failures raised here when a key has no
 * unit id.
 */
package com.velberia.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velberia.ads.inner.BannerConfig;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class KSBannerAd {

    /**
     * Kept only to report missing unit ids; network events reach the listener through the wrappers
     * it was registered with.
     */
    private IAdShowListener listener = null;

    private KSBannerAd() {

    }

    public static KSBannerAd getInstance() {
        return KSBannerAdHelper.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and class initialization
     * makes that happen once.
     */
    private static class KSBannerAdHelper {
        private static KSBannerAd INSTANCE = new KSBannerAd();
    }

    /**
     * Must run before loadAd or showAd for their missing-key failures to reach a listener; until
     * then those failures are only logged.
     */
    void setBannerCallback(IAdShowListener listener) {
        this.listener = listener;
        AdmobPluginApi.getInstance().setBannerListener(listener);
        VungleApi.getInstance().setBannerCallback(listener);
        IronSourceApi.getInstance().setBannerLister(listener);
        UnityAdsApi.getInstance().setAdListiner(listener);
        ApplovinPluginApi.getInstance().setBannerAdCallback(listener);

    }

    /**
     * Checks Admob, then Vungle, then UnityAds. When none of these is enabled, for example only
     * IronSource or Applovin, it returns true without asking a network. An empty or null unit id
     * returns false.
     */
    boolean isReady(String keyName) {
        String unitId = BannerConfig.getUnitId(keyName);

        if (TextUtils.isEmpty(unitId)) {
            SGLog.e("Get unitId failed.");
            return false;
        }

        if (BannerConfig.isAdmob()) {
            return AdmobPluginApi.getInstance().isInterstitialReady(unitId);
        }
        if (BannerConfig.isVungle()) {
            return VungleApi.getInstance().isAdReady(unitId);
        }

        if (BannerConfig.isUnityAds()) {
            return UnityAdsApi.getInstance().isReady(unitId);
        }
        return true;
    }

    void loadAd(Activity activity, String keyName) {
        String unitId = BannerConfig.getUnitId(keyName);

        if (TextUtils.isEmpty(unitId)) {
            SGLog.e("Get unitId failed.");
            if (listener != null) {
                // -100001 marks a configuration failure; KSAdsApiCore's wrapper skips the log
                // upload for this code.
                listener.onAdLoadFailed(keyName, "unknow", -100001, "Get unitId failed");
            }
            return;
        }

        if (BannerConfig.isAdmob()) {
            AdmobPluginApi.getInstance().loadBannerAd(activity, unitId);
        }
        if (BannerConfig.isVungle()) {
            VungleApi.getInstance().loadBannerAd(unitId);
        }
        if (BannerConfig.isIronSource()) {
            IronSourceApi.getInstance().loadBanner(activity, unitId);
        }
        if (BannerConfig.isUnityAds()) {
            UnityAdsApi.getInstance().loadAd(unitId);
        }
        if (BannerConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().loadBannerAd(activity, unitId);
        }
    }

    void showAd(Activity activity, String keyName, int position, ViewGroup container) {

        String finalUnitId = BannerConfig.getUnitId(keyName);

        if (TextUtils.isEmpty(finalUnitId)) {
            SGLog.e("Get unitId failed.");
            if (listener != null) {
                listener.onAdShowFailed(keyName, "unknow", "finalUnitId is null");
            }
            return;
        }

        if (BannerConfig.isAdmob()) {
            AdmobPluginApi.getInstance().showBannerAd(activity, finalUnitId, position, container);
        }
        if (BannerConfig.isVungle()) {
            VungleApi.getInstance().showBannerAd(activity, finalUnitId, position, container);
        }
        if (BannerConfig.isIronSource()) {
            IronSourceApi.getInstance().showBanner(activity, finalUnitId, position, container);
        }
        if (BannerConfig.isUnityAds()) {
            // UnityAds is given neither the position nor the container.
            UnityAdsApi.getInstance().showAd(activity, finalUnitId);
        }
        if (BannerConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().showBannerAd(activity, finalUnitId, position, container);
        }

    }

    /**
     * A missing unit id returns after a log line, with no listener callback. Only AdmobPluginApi
     * receives the unit id; the other wrappers are called without it.
     */
    void hideBanner(String keyName) {
        String unitId = BannerConfig.getUnitId(keyName);

        if (TextUtils.isEmpty(unitId)) {
            SGLog.e("Get unitId failed.");
            return;
        }

        if (BannerConfig.isAdmob()) {
            AdmobPluginApi.getInstance().hideBanner(unitId);
        }
        if (BannerConfig.isVungle()) {
            VungleApi.getInstance().hidenBanner();
        }
        if (BannerConfig.isIronSource()) {
            IronSourceApi.getInstance().hidenBanner();
        }
        if (BannerConfig.isUnityAds()) {
            UnityAdsApi.getInstance().hideBanner();
        }
        if (BannerConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().hideBanner();
        }
    }
}
