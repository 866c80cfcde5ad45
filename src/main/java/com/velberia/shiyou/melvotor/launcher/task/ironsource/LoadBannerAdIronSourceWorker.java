/*
 * Preloads a banner ad. doWork logs the request, reports it as a banner "preload" and records the
 * task name, then stops if the ad id is empty; otherwise it posts a Runnable through
 * MessageDispatcher that asks the inherited adapter to load a banner for the stored activity and
 * id.
 */
package com.velberia.shiyou.melvotor.launcher.task.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

public class LoadBannerAdIronSourceWorker extends IronSourceWorker {

    /**
     * Tag passed to AdEventTracker.sendLog when the ad id is missing.
     */
    public String tag = "LoadBannerAdIronSourceWorker";

    public LoadBannerAdIronSourceWorker(String workerName, Activity activity,
            String adId) {
        super(workerName, activity, adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debugWithArgs("[%s == %s", taskName, adId);

        // Reporting and recording come before the id check, so a call with a null or empty id is
        // still counted as a request.
        AdEventTracker.reportRequestAd("banner", adId, adNetworkName,
                "preload");
        AdEventTracker.recordEvent(taskName);

        // TextUtils.isEmpty is true for both null and "", so either case logs twice and returns
        // without posting any load.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(tag,
                    "LoadBannerAdIronSourceWorker loadBannerAd id cannot be empty");
            MelvotorLog.debug(
                    "[LoadBannerAdIronSourceWorker->loadBannerAd->id cannot be empty");
            return;
        }
        // The anonymous Runnable reads taskName, adId, activity and adLoader through this worker
        // when it runs, not when it is posted, so the load uses these public fields as they are at
        // that moment.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debugWithArgs(
                        "[LoadBannerAdIronSourceWorker start taskName = %s  adID = %s",
                        taskName, adId);
                adLoader.loadBannerAd(activity, adId,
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
