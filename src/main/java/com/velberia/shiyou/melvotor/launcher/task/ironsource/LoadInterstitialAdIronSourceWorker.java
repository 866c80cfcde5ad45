/*
 * Preloads an interstitial ad with the same flow as the other loaders here. doWork reports an
 * "interstitial" preload request and records the task name, rejects an empty id after that
 * reporting, and otherwise posts a Runnable through MessageDispatcher that calls the adapter's
 * loadInterstitialAd with the stored activity and id.
 */
package com.velberia.shiyou.melvotor.launcher.task.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

public class LoadInterstitialAdIronSourceWorker extends IronSourceWorker {

    /**
     * Used as the sendLog tag for the empty-id case.
     */
    public String tag = "LoadInterstitialAdIronSourceWorker";

    public LoadInterstitialAdIronSourceWorker(String workerName, Activity activity,
            String adId) {
        super(workerName, activity, adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debugWithArgs("[%s == %s", taskName, adId);

        // This request is reported even when the id then proves empty, because the check comes
        // after it.
        AdEventTracker.reportRequestAd("interstitial", adId, adNetworkName,
                "preload");
        AdEventTracker.recordEvent(taskName);

        // Null and "" both count as empty here, and either one ends the work with no load posted.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(tag,
                    "LoadInterstitialAdIronSourceWorker loadInterstitialAd id cannot be empty");
            MelvotorLog.debug(
                    "[LoadInterstitialAdIronSourceWorker->loadInterstitialAd->id cannot be empty");
            return;
        }

        // The load call is deferred into this Runnable rather than made inline; the fields it uses
        // are read from the worker when run executes.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debugWithArgs(
                        "[LoadInterstitialAdIronSourceWorker start taskName = %s  adID = %s",
                        taskName, adId);

                adLoader.loadInterstitialAd(activity, adId,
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
