/*
 * Base for Topon ad-loading workers. It stores the activity, ad id and task name that a subclass's
 * doWork uses, and its constructors fetch adLoader from AdClusterDelegate.
 */
package com.velberia.shiyou.melvotor.launcher.task.topon;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;
import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import ads.adworks.delegate.AdPublicDelegateListener;

/**
 * 和业务有关的worker模板
 */
public abstract class ToponWorker extends Worker {
    public Activity activity;
    // adID
    public String adId;

    public String networkName = "Topon";
    public AdPublicDelegateListener adLoader;

    public String taskName;

    /**
     * Looks the adapter up by taskName, and leaves the taskName, activity and adId fields null.
     */
    public ToponWorker(String taskName) {
        super(taskName);
        adLoader = AdClusterDelegate.getInstance().findAdapter(taskName);
    }
    public ToponWorker(String taskName, Activity activity, String adId) {
        super(taskName);
        this.taskName = taskName;
        this.activity = activity;
        this.adId = adId;
        // networkName already holds "Topon" here, since field initializers run after super
        // returns.
        adLoader = AdClusterDelegate.getInstance().findAdapter(networkName);
    }
}
