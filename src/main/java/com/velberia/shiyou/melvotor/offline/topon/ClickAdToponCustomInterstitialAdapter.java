/*
 * Connects an AnyThink mediation interstitial slot to a dynamically loaded interstitial ad picked
 * by the numeric "click_id" server parameter. loadCustomNetworkAd checks that parameter and
 * whether Mod is ready, then posts a task that fetches the ad for the index, attaches mAdListener
 * and starts its load. mAdListener relays load, click, display, close and error events to the
 * mediation listeners and keeps the loaded ad in the shared AdCacheManager under "interstitial".
 * show reads the ad back from that cache, so loading and showing meet only through it.
 */
package com.velberia.shiyou.melvotor.offline.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

import app.ads.util.IntParser;
import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AdEventTracker;
import app.common.MessageDispatcher;

import xlfj.internal.dynamicloading.IXInterstitialAd;
import xlfj.internal.dynamicloading.Mod;

public class ClickAdToponCustomInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Assigned only inside the posted task, so it is still null when loadCustomNetworkAd returns;
     * isAdReady stays false until the task runs, and onAdLoaded caches whatever this field holds
     * when it fires.
     */
    public IXInterstitialAd mInterstitialAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        MelvotorLog.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ClickAd");
        // A missing "click_id" key and the empty, unparsable and not-ready cases below all report
        // to mLoadListener.
        if (serverExtra.containsKey("click_id")) {
            // The cast means a non-String value under "click_id" throws ClassCastException here
            // instead of reaching the error paths below.
            String index = (String) serverExtra.get("click_id");
            if (TextUtils.isEmpty(index)) {
                AdEventTracker.sendLog("ixadBanner", "ixad load no index");
                MelvotorLog.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ixad load no index");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestInterstitialAd clickad index is empty.");
                }
                return;
            }
            // parseIntOrDefault signals failure by returning IntParser.defaultValue, so a string
            // that parses to exactly that value is rejected like one that does not parse.
            final int dex = IntParser.parseIntOrDefault(index);
            if (dex == IntParser.defaultValue) {
                MelvotorLog.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ixad load index error");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestInterstitialAd clickad index error.");
                }
                return;
            }
            MelvotorLog.debugWithArgs("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->load dex is->%d", dex);
            // This check and the ones above report during the call itself; only the no-ad case is
            // reported later, from the task.
            if (!Mod.isReady()) {
                AdEventTracker.sendLog("ixadInterstitial", "ixad no ready");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestInterstitialAd clickad not ready.");
                }
                return;
            }
            // loadCustomNetworkAd returns before any ad is fetched; dex is final so the anonymous
            // Runnable can capture it.
            MessageDispatcher.postTask(new Runnable() {

                @Override
                public void run() {
                    mInterstitialAd = Mod.getInterstitialAd(dex);
                    if (mInterstitialAd == null) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "requestInterstitialAd clickad no ad for index.");
                        }
                        return;
                    }
                    mInterstitialAd.setAdListener(mAdListener);
                    mInterstitialAd.loadAd();
                    MelvotorLog.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ClickAd->start load");
                }
            });
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "requestInterstitialAd clickad index is empty.");
            }
        }
    }

    @Override
    public boolean isAdReady() {
        // False while no ad is held or none existed for the index; otherwise the module's own
        // loaded flag decides.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public void show(Activity activity) {
        // The ad comes from the cache filled in onAdLoaded, not from mInterstitialAd; if the cache
        // has none or it is not loaded, nothing is shown and no callback fires.
        IXInterstitialAd interstitialAd = (IXInterstitialAd) AdCacheManager.
                getInstance().
                getClickAd("interstitial");
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkName() {
        return "ixad";
    }

    @Override
    public String getNetworkPlacementId() {
        return "";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.0.0";
    }

    public IXInterstitialAd.AdListener mAdListener = new IXInterstitialAd.AdListener() {

        @Override
        public void onAdLoaded() {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
            // Added after onAdCacheLoaded, under the same "interstitial" key that show reads.
            AdCacheManager.getInstance().addToClickCache("interstitial", mInterstitialAd);
        }

        @Override
        public void onAdClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdDisplayed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
            // Each close calls removeOldestClickAd on the "interstitial" key, pairing with the add
            // in onAdLoaded.
            AdCacheManager.getInstance().removeOldestClickAd("interstitial");
        }

        @Override
        public void onError(int errorCode) {
            if (mLoadListener != null) {
                // Every module error goes to the load listener; the int becomes the code string,
                // e.g. 3 as "3", with an empty message.
                mLoadListener.onAdLoadError("" + errorCode, "");
            }
        }
    };
}
