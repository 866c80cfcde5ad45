/*
 * Connects an AnyThink mediation native slot to a dynamically loaded native ad picked by the
 * numeric "click_id" server parameter. loadCustomNetworkAd keeps the context, checks the index and
 * whether Mod is ready, then posts a task that fetches the ad, attaches mNativeAdListener and
 * starts the load. On success the listener wraps the stored context and mNativeAd in a
 * ClickAdNativeAd and passes it to the load listener; this adapter does not use AdCacheManager.
 */
package com.velberia.shiyou.melvotor.offline.topon;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

import app.ads.util.IntParser;
import app.common.MessageDispatcher;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AdEventTracker;

import xlfj.internal.dynamicloading.IXNativeAd;
import xlfj.internal.dynamicloading.Mod;

public class ClickAdToponCustomNativeAdapter extends CustomNativeAdapter {

    public IXNativeAd mNativeAd;
    /**
     * Kept from the load call because onAdLoaded needs it to build the ClickAdNativeAd.
     */
    public Context mContext;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        mContext = context;
        // A missing key and each failed check below report to mLoadListener.
        if (serverExtra.containsKey("click_id")) {
            // The cast means a non-String value under "click_id" throws ClassCastException here
            // instead of reaching the error paths.
            String index = (String) serverExtra.get("click_id");
            if (TextUtils.isEmpty(index)) {
                AdEventTracker.sendLog("ixadNative", "ixad load no index");
                MelvotorLog.debug("[ClickAdToponCustomNativeAdapter->requestNativeAd->ixad load no index");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestNativeAd clickad index is empty.");
                }
                return;
            }
            // A string that parses to exactly IntParser.defaultValue is rejected as an error,
            // since that value is also the parse-failure signal.
            final int dex = IntParser.parseIntOrDefault(index);
            if (dex == IntParser.defaultValue) {
                MelvotorLog.debug("[ClickAdToponCustomNativeAdapter->requestNativeAd->ixad load index error");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestNativeAd clickad index error.");
                }
                return;
            }
            MelvotorLog.debugWithArgs("[ClickAdToponCustomNativeAdapter->requestNativeAd->load dex is->%d", dex);
            if (!Mod.isReady()) {
                AdEventTracker.sendLog("ixadBanner", "ixad no ready");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "requestNativeAd clickad not ready.");
                }
                return;
            }
            MessageDispatcher.postTask(new Runnable() {

                @Override
                public void run() {
                    // Runs in the posted task, after loadCustomNetworkAd has returned; this field
                    // is what onAdLoaded later wraps.
                    mNativeAd = Mod.getNativeAd(dex);
                    // If no ad exists for dex, nothing loads and a load error is reported.
                    if (mNativeAd != null) {
                        mNativeAd.setAdListener(mNativeAdListener);
                        mNativeAd.loadAd();
                        MelvotorLog.debug("[ClickAdToponCustomNativeAdapter->requestNativeAd->ClickAd->start load");
                    } else if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "requestNativeAd clickad no native ad.");
                    }
                }
            });
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "requestNativeAd clickad index is empty.");
            }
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

    public IXNativeAd.NativeAdListener mNativeAdListener = new IXNativeAd.NativeAdListener() {

        @Override
        public void onAdLoaded() {
            // With a null context only a tracking log is sent; mLoadListener receives neither a
            // loaded nor an error call for this load.
            if (mContext != null) {
                ClickAdNativeAd nativeAd = new ClickAdNativeAd(mContext, mNativeAd);
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(nativeAd);
                }
            } else {
                AdEventTracker.sendLog("ixadNative", "creatNativeAd fail context is null");
            }
        }

        @Override
        public void onError(int errorCode) {
            if (mLoadListener != null) {
                // The int error code becomes the code string, e.g. 3 as "3", with an empty
                // message.
                mLoadListener.onAdLoadError("" + errorCode, "");
            }
        }

        @Override
        public void onLoggingImpression() {

        }

        @Override
        public void onAdClicked() {

        }
    };
}
