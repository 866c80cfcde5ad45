/*
 * Base for workers that preload ads from one network: it keeps the activity, ad id and task name,
 * and gets from the AdClusterDelegate singleton the adapter that subclasses load through.
 */
package com.velberia.shiyou.melvotor.launcher.task.ironsource;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;
import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import ads.adworks.delegate.AdPublicDelegateListener;

public abstract class IronSourceWorker extends Worker {

    public AdPublicDelegateListener adLoader;
    public String taskName;
    public Activity activity;
    public String adId;

    public String adNetworkName = "Ironsource";

    public IronSourceWorker(String workerName) {
        super(workerName);
        adLoader = AdClusterDelegate.getInstance().findAdapter(workerName);
    }

    public IronSourceWorker(String workerName, Activity activity, String adId) {
        super(workerName);
        this.taskName = workerName;
        this.activity = activity;
        this.adId = adId;
        // This constructor looks up the adapter by the fixed network name, not by workerName;
        // field initializers run right after super, so adNetworkName is already set here.
        adLoader = AdClusterDelegate.getInstance().findAdapter(adNetworkName);
    }

}
