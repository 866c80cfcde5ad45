/*
 * Preloads a native ad. doWork logs, reports a "native" preload request and records the task name
 * before checking the id; an empty or null id is logged and ends the work, while a valid one leads
 * to a Runnable posted through MessageDispatcher that calls the adapter's loadNativeAd with the
 * stored activity and id.
 */
package com.velberia.shiyou.melvotor.launcher.task.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

public class LoadNativeAdIronsourceWorker extends IronSourceWorker {

    /**
     * Tag given to AdEventTracker.sendLog when no id is set.
     */
    public String tag = "LoadNativeAdIronsourceWorker";

    public LoadNativeAdIronsourceWorker(String workerName, Activity activity, String adId) {
        super(workerName, activity, adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debugWithArgs("[%s == %s", taskName, adId);

        // Counted before validation, so a missing id still produces a request report and a
        // recorded event.
        AdEventTracker.reportRequestAd("native", adId, adNetworkName, "preload");
        AdEventTracker.recordEvent(taskName);

        // Empty means null or a zero-length string; both stop here without any load.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker
                    .sendLog(tag, "LoadNativeAdIronsourceWorker loadNativeAd id cannot be empty");
            MelvotorLog.debug(
                    "[LoadNativeAdIronsourceWorker->loadNativeAd->id cannot be empty");
            return;
        }

        // Runs later, reading taskName, adId, activity and adLoader from this worker at that time.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debugWithArgs("[LoadNativeAdIronsourceWorker start taskName = %s  adID = %s",
                        taskName, adId);

                adLoader.loadNativeAd(activity, adId,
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
