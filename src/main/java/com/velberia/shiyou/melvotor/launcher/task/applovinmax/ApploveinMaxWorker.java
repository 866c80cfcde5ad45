/*
 * Base for the AppLovin MAX load workers: it stores the task name, activity and ad id that
 * subclasses read in doWork, and fetches the adapter they call from AdClusterDelegate.
 */
package com.velberia.shiyou.melvotor.launcher.task.applovinmax;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;
import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import ads.adworks.delegate.AdPublicDelegateListener;

public abstract class ApploveinMaxWorker extends Worker {
    public AdPublicDelegateListener adDelegate;
    public String taskName;
    public String networkName = "Applovin_MAX";
    public Activity activity;
    public String adId;
    public ApploveinMaxWorker(String taskName) {
        super(taskName);
        AdPublicDelegateListener adDelegate = AdClusterDelegate.getInstance().findAdapter(taskName);
        this.adDelegate = adDelegate;
    }
    public ApploveinMaxWorker(String taskName, Activity activity, String adId) {
        super(taskName);
        this.taskName = taskName;
        this.activity = activity;
        this.adId = adId;
        // networkName already holds "Applovin_MAX" here, because field initializers run after
        // super returns and before the rest of the constructor body.
        AdPublicDelegateListener adDelegate = AdClusterDelegate.getInstance().findAdapter(networkName);
        this.adDelegate = adDelegate;
    }
}
