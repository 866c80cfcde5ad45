/*
 * Preloads an Admob interstitial ad as a startup Worker: doWork reports the request, then hands a
 * load call on the shared adapter to MessageDispatcher.
 */
package com.velberia.shiyou.melvotor.launcher.task.admob;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

/**
 * 预加载 Admob 插屏广告
 */
public class LoadInterstitialAdAdmobWorker extends AdmobWorker {

    public String logTag = "LoadInterstitialAdAdmobWorker";

    public LoadInterstitialAdAdmobWorker(String taskName, Activity activity, String adId) {
        super(taskName,activity,adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debug("[%s == %s", taskName, adId);
        // Reporting happens before the id check, so a request is recorded even when adId is empty
        // and nothing is loaded.
        AdEventTracker.reportRequestAd("interstitial", adId, networkName, "preload");
        AdEventTracker.recordEvent(taskName);
        // With an empty id the task logs and returns early; the base Runnable still marks it
        // finished and notifies its dependents.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(logTag, "LoadInterstitialAdAdmobWorker loadInterstitialAd id cannot be empty");
            MelvotorLog.debug("[LoadInterstitialAdAdmobWorker->loadInterstitialAd->id cannot be empty");
            return;
        }
        // Posting the load ends doWork at once, so completion of this Worker does not mean the
        // interstitial has loaded. The listener callbacks below do not change Worker state.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debug("[LoadInterstitialAdAdmobWorker start taskName = %s  adID = %s" , taskName, adId);
                adProvider.loadInterstitialAd(activity, adId, new AdEventListener() {
                    @Override
                    public void onAdReceived(String networkName) {

                    }

                    @Override
                    public void onAdRewarded(String networkName, String error) {

                    }

                    @Override
                    public void onAdClicked(String networkName) {

                    }

                    @Override
                    public void onAdClosed(String networkName) {

                    }

                    @Override
                    public void onAdFailedToShow(String message) {

                    }

                    @Override
                    public void onAdSkipped(String networkName) {

                    }

                    @Override
                    public void onAdShown(String networkName) {

                    }

                    @Override
                    public void onAdLoaded(String networkName) {

                    }

                    @Override
                    public void onAdLeftApplication(String networkName) {

                    }
                });
            }
        });
    }
}
