/*
 * Preloads a rewarded ad. doWork reports a "reward" preload request and records the task name,
 * then returns early if the id is null or empty; otherwise it posts a Runnable through
 * MessageDispatcher that asks the adapter to load a rewarded ad for the stored activity and id.
 */
package com.velberia.shiyou.melvotor.launcher.task.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

public class LoadRewardAdIronSourceWorker extends IronSourceWorker {

    /**
     * Tag under which the empty-id message is sent to AdEventTracker.
     */
    public String tag = "LoadRewardAdIronSourceWorker";

    public LoadRewardAdIronSourceWorker(String workerName, Activity activity, String adId) {
        super(workerName, activity, adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debugWithArgs("[%s == %s", taskName, adId);

        // The request is reported and recorded before the id is checked, so even an empty id is
        // counted.
        AdEventTracker.reportRequestAd("reward", adId, adNetworkName, "preload");
        AdEventTracker.recordEvent(taskName);

        // Both null and "" pass this test, logging the problem twice and skipping the load.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(tag,
                    "LoadRewardAdIronSourceWorker loadRewardAd id cannot be empty");
            MelvotorLog.debug(
                    "[LoadRewardAdIronSourceWorker->loadRewardAd->id cannot be empty");
            return;
        }

        // The Runnable reads the worker's public fields when it executes, so it uses their values
        // at that moment.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debugWithArgs("[LoadRewardAdIronSourceWorker start taskName = %s  adID = %s",
                        taskName, adId);

                adLoader.loadRewardAd(activity, adId,
                        new AdEventListener() {
                            @Override
                            public void onAdRewarded(String type, String number) {
                            }

                            @Override
                            public void onAdLoaded(String placementId) {
                            }

                            @Override
                            public void onAdShown(String placementId) {
                            }

                            @Override
                            public void onAdClicked(String placementId) {
                            }

                            @Override
                            public void onAdClosed(String placementId) {
                            }

                            @Override
                            public void onAdLeftApplication(String message) {
                            }

                            @Override
                            public void onAdFailedToShow(String placementId) {
                            }

                            @Override
                            public void onAdSkipped(String placementId) {
                            }

                            @Override
                            public void onAdReceived(String placementId) {
                            }
                        });
            }
        });
    }
}
