/*
 * Connects an AnyThink mediation rewarded-video slot to a dynamically loaded rewarded ad picked by
 * the numeric "click_id" server parameter. loadCustomNetworkAd checks the parameter and whether
 * Mod is ready, then posts a task that fetches the ad, attaches mAdListener and starts loading.
 * mAdListener turns module events into the mediation's play-start, click, play-end, reward and
 * close callbacks, and keeps the loaded ad in AdCacheManager under "reward". show plays the ad
 * read back from that cache, and each close removes the oldest "reward" entry.
 */
package com.velberia.shiyou.melvotor.offline.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

import app.ads.util.IntParser;
import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AdEventTracker;
import app.common.MessageDispatcher;

import xlfj.internal.dynamicloading.IXRewardedVideoAd;
import xlfj.internal.dynamicloading.Mod;

public class ClickAdToponCustomRewardVideoAdapter extends CustomRewardVideoAdapter {

    /**
     * Assigned only in the posted task, so it is null right after loadCustomNetworkAd returns and
     * isAdReady is false until the task runs.
     */
    public IXRewardedVideoAd mRewardedVideoAd;

    @Override
    public void loadCustomNetworkAd(
            Context context,
            Map<String, Object> serverExtra,
            Map<String, Object> localExtra) {
        MelvotorLog.debug("[ClickAdToponCustomRewardVideoAdapter->requestRewardVideo->ClickAd");
        // A missing key, and the empty, unparsable and not-ready cases, all report to
        // mLoadListener.
        if (serverExtra.containsKey("click_id")) {
            // The cast means a non-String value under "click_id" throws ClassCastException here
            // instead of reaching the error paths.
            String index = (String) serverExtra.get("click_id");
            if (TextUtils.isEmpty(index)) {
                AdEventTracker.sendLog("ixadBanner", "ixad load no index");
                MelvotorLog.debug("[ClickAdToponCustomRewardVideoAdapter->requestRewardVideo->ixad load no index");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestRewardVideo clickad index is empty.");
                }
                return;
            }
            // A string that parses to exactly IntParser.defaultValue is rejected, since that value
            // is also the parse-failure signal.
            final int dex = IntParser.parseIntOrDefault(index);
            if (dex == IntParser.defaultValue) {
                MelvotorLog.debug("[ClickAdToponCustomRewardVideoAdapter->requestRewardVideo->ixad load index error");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestRewardVideo clickad index error.");
                }
                return;
            }
            MelvotorLog.debugWithArgs("[ClickAdToponCustomRewardVideoAdapter->requestRewardVideo->load dex is->%d", dex);
            // This check and the ones above report during the call; only the no-ad case is
            // reported later, from the task.
            if (!Mod.isReady()) {
                AdEventTracker.sendLog("ixadReward", "ixad no ready");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestRewardVideo clickad not ready.");
                }
                return;
            }
            // dex is final so the anonymous Runnable can capture it; the fetch happens after this
            // method returns.
            MessageDispatcher.postTask(new Runnable() {

                @Override
                public void run() {
                    mRewardedVideoAd = Mod.getRewardedVideoAd(dex);
                    if (mRewardedVideoAd == null) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", "requestRewardVideo clickad no ad for index.");
                        }
                        return;
                    }
                    mRewardedVideoAd.setAdListener(mAdListener);
                    mRewardedVideoAd.loadAd();
                    MelvotorLog.debug("[ClickAdToponCustomRewardVideoAdapter->requestRewardVideo->ClickAd->start load");
                }
            });
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "requestRewardVideo clickad index is empty.");
            }
        }
    }

    @Override
    public boolean isAdReady() {
        // False while no ad is held or none existed for the index; otherwise the module's loaded
        // flag decides.
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded();
    }

    @Override
    public void show(Activity activity) {
        // The ad shown comes from the "reward" cache, not mRewardedVideoAd; with no cached loaded
        // ad, nothing plays and no callback fires.
        IXRewardedVideoAd ad = (IXRewardedVideoAd) AdCacheManager.
                getInstance().
                getClickAd("reward");
        MelvotorLog.debug("[ClickAdToponCustomRewardVideoAdapter->showRewardVideo->ClickAd");
        if (ad != null && ad.isAdLoaded()) {
            ad.showAd();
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

    public IXRewardedVideoAd.AdListener mAdListener = new IXRewardedVideoAd.AdListener() {

        @Override
        public void onAdLoaded() {
            if (mLoadListener != null) {
                // The cache add sits inside the null check, so when mLoadListener is null the ad
                // is not stored under "reward" and show will not find it.
                mLoadListener.onAdCacheLoaded();
                AdCacheManager.getInstance().addToClickCache("reward", mRewardedVideoAd);
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdComplete() {
            // onReward is called only here, right after play end, so a reward depends on the
            // module reporting completion.
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
                mImpressionListener.onReward();
            }
        }

        @Override
        public void onAdClosed() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
            // Each close calls removeOldestClickAd on the "reward" key, pairing with the add in
            // onAdLoaded.
            AdCacheManager.getInstance().removeOldestClickAd("reward");
        }

        @Override
        public void onError(int errorCode) {
            if (mLoadListener != null) {
                // Every module error goes to the load listener; the int becomes the code string,
                // e.g. 3 as "3", with an empty message.
                mLoadListener.onAdLoadError("" + errorCode, "");
            }
        }

        @Override
        public void onLoggingImpression() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }
    };
}
