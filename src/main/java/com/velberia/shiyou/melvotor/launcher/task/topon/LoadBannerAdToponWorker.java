/*
 * Preloads a banner ad through the adapter that ToponWorker resolves. doWork first reports the
 * request and records the task name, then posts a task through MessageDispatcher that asks
 * adLoader to load the banner, but only when the ad id is non-empty. The listener given to the
 * loader ignores every callback, so this worker reports no load outcome.
 */
package com.velberia.shiyou.melvotor.launcher.task.topon;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

public class LoadBannerAdToponWorker extends ToponWorker {
    public String tag = "LoadBannerAdToponWorker";
    public LoadBannerAdToponWorker(String taskName, Activity activity, String adId) {
        super(taskName, activity, adId);
    }


    @Override
    public void doWork() {
        MelvotorLog.debug("[%s == %s", taskName, adId);
        // 上报请求广告
        AdEventTracker.reportRequestAd("banner", adId, networkName,"preload");
        // The request report and event record come before the id check, so an empty id is still
        // reported and recorded before returning.
        AdEventTracker.recordEvent(taskName);

        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(tag, "LoadBannerAdToponWorker loadBannerAd id cannot be empty");
            MelvotorLog.debug("[LoadBannerAdToponWorker->loadBannerAd->id cannot be empty");
            return;
        }
        // The load is handed to MessageDispatcher.postTask instead of being called directly, so
        // doWork returns without waiting for the ad.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debug("[LoadBannerAdToponWorker start taskName = %s  adID = %s", taskName, adId);
                adLoader.loadBannerAd(activity, adId, new AdEventListener() {
                    @Override
                    public void onAdLoaded(String s) {}

                    @Override
                    public void onAdLeftApplication(String s) {}

                    @Override
                    public void onAdClosed(String s) {}

                    @Override
                    public void onAdRewarded(String s, String s1) {}

                    @Override
                    public void onAdClicked(String s) {}

                    @Override
                    public void onAdShown(String s) {}

                    @Override
                    public void onAdFailedToShow(String s) {}

                    @Override
                    public void onAdSkipped(String s) {}

                    @Override
                    public void onAdReceived(String s) {}
                });
            }
        });

    }
}
