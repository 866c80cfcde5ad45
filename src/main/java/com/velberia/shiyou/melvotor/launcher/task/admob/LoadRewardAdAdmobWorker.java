/*
 * Preloads a rewarded ad through AdMob as one task step. doWork logs the request and reports it to
 * AdEventTracker with the kind "reward" and the label "preload", then records the task name. Only
 * when the ad id is non-empty does it post a runnable through MessageDispatcher, which calls
 * adProvider.loadRewardAd with the stored activity and id. The task name, activity, id, network
 * name and provider are all inherited from AdmobWorker.
 */
package com.velberia.shiyou.melvotor.launcher.task.admob;

import android.app.Activity;
import android.text.TextUtils;

import ads.adworks.delegate.AdEventListener;
import app.common.MessageDispatcher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;

/**
 * The constructor passes taskName, activity and adId straight to AdmobWorker, which holds the
 * fields doWork reads.
 */
public class LoadRewardAdAdmobWorker extends AdmobWorker {
    /**
     * Label given to AdEventTracker.sendLog when the id check fails.
     */
    public String tag = "LoadRewardAdAdmobWorker";
    public LoadRewardAdAdmobWorker(String taskName, Activity activity, String adId) {
        super(taskName,activity,adId);
    }

    @Override
    public void doWork() {
        MelvotorLog.debug("[%s == %s", taskName, adId);
        // The request is reported and the task recorded before the id check, so a call with a null
        // or empty id is still counted.
        AdEventTracker.reportRequestAd("reward", adId, networkName, "preload");
        AdEventTracker.recordEvent(taskName);
        // TextUtils.isEmpty is true for both null and "", and either case returns here without
        // posting any work.
        if (TextUtils.isEmpty(adId)) {
            AdEventTracker.sendLog(tag, "LoadRewardAdAdmobWorker loadRewardAd id cannot be empty");
            MelvotorLog.debug("[LoadRewardAdAdmobWorker->loadRewardAd->id cannot be empty");
            return;
        }
        // The load is deferred to MessageDispatcher, so doWork returns before loading begins;
        // activity and adId are read when run executes, not when the runnable is posted.
        MessageDispatcher.postTask(new Runnable() {
            @Override
            public void run() {
                MelvotorLog.debug("[LoadRewardAdAdmobWorker start taskName = %s  adID = %s", taskName, adId);
                adProvider.loadRewardAd(activity, adId, new AdEventListener() {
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
