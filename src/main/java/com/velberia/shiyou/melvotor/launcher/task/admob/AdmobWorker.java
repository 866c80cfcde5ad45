/*
 * Base for Workers that preload ads, holding the activity, the ad unit id and the ad adapter that
 * subclasses call in doWork.
 */
package com.velberia.shiyou.melvotor.launcher.task.admob;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;
import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import ads.adworks.delegate.AdPublicDelegateListener;

public abstract class AdmobWorker extends Worker {

    public Activity activity;
    public String taskName;
    public String adId;
    public String networkName = "Admob";
    public AdPublicDelegateListener adProvider;

    /**
     * Looks up the adapter by the task name and leaves activity and adId null.
     */
    public AdmobWorker(String name) {
        super(name);
        adProvider = AdClusterDelegate.getInstance().findAdapter(name);
    }

    /**
     * Looks up the adapter by networkName, which is fixed to Admob, and stores the name both as
     * the Worker name and as taskName.
     */
    public AdmobWorker(String name, Activity activity, String adId) {
        super(name);
        this.taskName = name;
        this.activity = activity;
        this.adId = adId;
        adProvider = AdClusterDelegate.getInstance().findAdapter(networkName);
    }
}
