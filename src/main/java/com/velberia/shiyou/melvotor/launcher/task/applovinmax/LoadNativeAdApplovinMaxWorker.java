/*
 * Preloads an AppLovin MAX native ad as one task step. doWork reports a "native" request with the
 * label "preload" and records the task name. It then stops if the ad id is null or empty. For a
 * usable id it posts a runnable through MessageDispatcher that calls loadNativeAd on the adapter
 * that ApploveinMaxWorker looked up under "Applovin_MAX". The worker returns before the load
 * begins.
 */
package com.velberia.shiyou.melvotor.launcher.task.applovinmax;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

public class LoadNativeAdApplovinMaxWorker extends ApploveinMaxWorker {
    /**
     * Label given to AdEventTracker.sendLog when the native id is missing.
     */
    public String tag = "LoadNativeAdApplovinMaxWorker";
    public LoadNativeAdApplovinMaxWorker(String taskName, Activity activity, String adId) {
        super(taskName,activity,adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debug("[%s == %s", taskName, adId);
        // Tracking runs ahead of validation, so an empty id still produces a request report and a
        // recorded event before the return.
        AdEventTracker.reportRequestAd("native", adId, networkName, "preload");
        AdEventTracker.recordEvent(taskName);
        // Either null or "" counts as empty here, and neither case queues a load.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(tag, "LoadNativeAdApplovinMaxWorker loadNativeAd id cannot be empty");
            MelvotorLog.debug("[LoadNativeAdApplovinMaxWorker->loadNativeAd->id cannot be empty");
            return;
        }
        // The load is handed to MessageDispatcher rather than run inline; the runnable reads
        // taskName, activity and adId from the worker only when it executes.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debug("[LoadNativeAdApplovinMaxWorker start taskName = %s  adID = %s", taskName, adId);
                // adDelegate is the adapter found under "Applovin_MAX" in the base constructor;
                // loadNativeAd gets the stored activity and id.
                adDelegate.loadNativeAd(activity, adId, new AdEventListener() {
                    @Override
                    public void onAdLeftApplication(String s) {

                    }

                    @Override
                    public void onAdLoaded(String s) {

                    }

                    @Override
                    public void onAdFailedToShow(String s) {

                    }

                    @Override
                    public void onAdReceived(String s) {

                    }

                    @Override
                    public void onAdSkipped(String s) {

                    }

                    @Override
                    public void onAdRewarded(String id, String reward) {

                    }

                    @Override
                    public void onAdClicked(String id) {

                    }

                    @Override
                    public void onAdClosed(String id) {

                    }

                    @Override
                    public void onAdShown(String id) {

                    }
                });
            }
        });
    }
}
