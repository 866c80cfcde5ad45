package com.velberia.shiyou.melvotor;

import android.app.Activity;
import android.content.Context;

import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import app.ads.util.AdPrefs;
import app.launcher.AdLauncher;
import app.launcher.ThreadPoolConfig;
import melvotor.sdk.AnalyticsLogger;
import melvotor.sdk.MelvotorEventReporter;
import melvotor.sdk.MelvotorLog;

/**
 * The game's entry to MelvoTor ads: init fetches the app's ad strategy and preloads its ads;
 * listeners, readiness and shows go to the ad cluster for the scene they are for.
 */
public class MelvoTor {
    public static volatile MelvoTor instance;

    public static MelvoTor getInstance() {
        if (instance == null) {
            synchronized (MelvoTor.class) {
                if (instance == null) {
                    instance = new MelvoTor();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up prefs, logging, tracking and the worker pool, then starts the launcher for appId;
     * the callback hears whether a strategy was found and its platform started.
     */
    public void initMelvoTor(Activity activity, String appId, String appKey, IMelvotorInitializeCallback callback) {
        Context context = activity.getApplicationContext();
        MelvotorLog.init();
        AdPrefs.getInstance(context);
        AnalyticsLogger.getInstance(context);
        MelvotorEventReporter.getInstance(context);
        ThreadPoolConfig.init(context, MelvotorLog.ENABLED);
        MelvotorLog.debugWithArgs("initMelvoTor [%s]", appId);
        AdLauncher.getInstance().initLauncher(activity, appId, callback);
    }

    public void registerListenerByAdType(String adType, IAdLoadListener listener, String sceneId) {
        AdClusterDelegate.getInstance().registerListenerByAdType(adType, listener, sceneId);
    }

    public boolean isAdReady(Activity activity, String adType, String sceneId) {
        return AdClusterDelegate.getInstance().isAdReady(activity, adType, sceneId);
    }

    public boolean showRewardAd(Activity activity, String sceneId) {
        return AdClusterDelegate.getInstance().showRewardAd(activity, sceneId);
    }

    public void onPause(Activity activity) {
        AdClusterDelegate.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        AdClusterDelegate.getInstance().onResume(activity);
    }
}
