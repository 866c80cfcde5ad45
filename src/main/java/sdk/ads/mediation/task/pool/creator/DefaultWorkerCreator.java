/*
 * Builds ad-loading workers by name through reflection. A static table maps each registered worker
 * class's simple name to the class. createWorker first returns any worker stored in the static
 * workers map under the key. Otherwise it accepts only keys starting with "Load", looks up the
 * class and calls its (String, Activity, String) constructor. Failures are logged and reported to
 * the analytics logger, and the method returns null. WorkerCache in this package caches the
 * results and turns a null into an exception.
 */
package sdk.ads.mediation.task.pool.creator;

import android.app.Activity;

import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AnalyticsLogger;

import com.velberia.shiyou.melvotor.launcher.task.Worker;
import com.velberia.shiyou.melvotor.launcher.task.admob.LoadBannerAdmobWorker;
import com.velberia.shiyou.melvotor.launcher.task.admob.LoadInterstitialAdAdmobWorker;
import com.velberia.shiyou.melvotor.launcher.task.admob.LoadNativeAdAdmobWorker;
import com.velberia.shiyou.melvotor.launcher.task.admob.LoadRewardAdAdmobWorker;
import com.velberia.shiyou.melvotor.launcher.task.applovinmax.LoadBannerAdApploveinMaxWorker;
import com.velberia.shiyou.melvotor.launcher.task.applovinmax.LoadInterstitialAdApploveinMaxWorker;
import com.velberia.shiyou.melvotor.launcher.task.applovinmax.LoadNativeAdApplovinMaxWorker;
import com.velberia.shiyou.melvotor.launcher.task.applovinmax.LoadRewardAdApploveinMaxWorker;
import com.velberia.shiyou.melvotor.launcher.task.ironsource.LoadBannerAdIronSourceWorker;
import com.velberia.shiyou.melvotor.launcher.task.ironsource.LoadInterstitialAdIronSourceWorker;
import com.velberia.shiyou.melvotor.launcher.task.ironsource.LoadNativeAdIronsourceWorker;
import com.velberia.shiyou.melvotor.launcher.task.ironsource.LoadRewardAdIronSourceWorker;
import com.velberia.shiyou.melvotor.launcher.task.topon.LoadBannerAdToponWorker;
import com.velberia.shiyou.melvotor.launcher.task.topon.LoadInterstitialAdToponWorker;
import com.velberia.shiyou.melvotor.launcher.task.topon.LoadNativeAdToponWorker;
import com.velberia.shiyou.melvotor.launcher.task.topon.LoadRewardAdToponWorker;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DefaultWorkerCreator implements WorkerCreator {

    /**
     * Checked by createWorker before it builds anything; a non-null entry here is returned as is.
     */
    public static Map<String, Worker> workers = new HashMap<>();

    // Worker classes by simple class name
    public static Map<String, Class> workerClasses = new HashMap<>();

    static {
        // Keys are the exact simple class names, so a caller must pass for example
        // "LoadBannerAdmobWorker" (case-sensitive); a class added without an entry here cannot be
        // created.
        workerClasses.put(LoadBannerAdmobWorker.class.getSimpleName(), LoadBannerAdmobWorker.class);
        workerClasses.put(LoadRewardAdAdmobWorker.class.getSimpleName(), LoadRewardAdAdmobWorker.class);
        workerClasses.put(LoadInterstitialAdAdmobWorker.class.getSimpleName(), LoadInterstitialAdAdmobWorker.class);
        workerClasses.put(LoadNativeAdAdmobWorker.class.getSimpleName(), LoadNativeAdAdmobWorker.class);



        workerClasses.put(LoadBannerAdIronSourceWorker.class.getSimpleName(), LoadBannerAdIronSourceWorker.class);
        workerClasses.put(LoadRewardAdIronSourceWorker.class.getSimpleName(), LoadRewardAdIronSourceWorker.class);
        workerClasses.put(LoadInterstitialAdIronSourceWorker.class.getSimpleName(), LoadInterstitialAdIronSourceWorker.class);
        workerClasses.put(LoadNativeAdIronsourceWorker.class.getSimpleName(), LoadNativeAdIronsourceWorker.class);


        workerClasses.put(LoadBannerAdApploveinMaxWorker.class.getSimpleName(), LoadBannerAdApploveinMaxWorker.class);
        workerClasses.put(LoadInterstitialAdApploveinMaxWorker.class.getSimpleName(), LoadInterstitialAdApploveinMaxWorker.class);
        workerClasses.put(LoadRewardAdApploveinMaxWorker.class.getSimpleName(), LoadRewardAdApploveinMaxWorker.class);
        workerClasses.put(LoadNativeAdApplovinMaxWorker.class.getSimpleName(), LoadNativeAdApplovinMaxWorker.class);

        workerClasses.put(LoadBannerAdToponWorker.class.getSimpleName(), LoadBannerAdToponWorker.class);
        workerClasses.put(LoadInterstitialAdToponWorker.class.getSimpleName(), LoadInterstitialAdToponWorker.class);
        workerClasses.put(LoadRewardAdToponWorker.class.getSimpleName(), LoadRewardAdToponWorker.class);
        workerClasses.put(LoadNativeAdToponWorker.class.getSimpleName(), LoadNativeAdToponWorker.class);
    }

    /**
     * A fresh instance is built on every call that misses the workers map, so callers that want
     * one worker per key must cache the result themselves.
     */
    @Override
    public Worker createWorker(String workerKey, Activity activity, String adUnitKey) {
        MelvotorLog.debugWithArgs("createWorker %s", workerKey);
        if (workers.get(workerKey) != null) {
            return workers.get(workerKey);
        }
        Worker worker;

        // Keys without this prefix fall through to the final return and yield null without any log
        // message.
        if(workerKey.startsWith("Load"))
        {

            // An unknown key such as "LoadFooWorker" finds no class, logs a warning and returns
            // null.
            Class clazz = workerClasses.get(workerKey);
            if (clazz == null) {
                MelvotorLog.warn("no task required found");
                return null;
            } else {
                try {
                    MelvotorLog.debugWithArgs("createWorker %s succeed", workerKey);
                    // Each registered class needs a public constructor taking exactly (String,
                    // Activity, String), or getConstructor throws and the catch block returns
                    // null. For "LoadRewardAdToponWorker" this runs new
                    // LoadRewardAdToponWorker("LoadRewardAdToponWorker", activity, adUnitKey).
                    Constructor constructor = clazz.getConstructor(new Class[]{String.class , Activity.class, String.class});
                    worker = (Worker) constructor.newInstance(new Object[]{workerKey, activity, adUnitKey});
                    return worker;
                } catch (Exception e) {
                    MelvotorLog.debugWithArgs("createWorker %s failed", workerKey);
                    // An exception thrown inside the constructor arrives wrapped in
                    // InvocationTargetException, so its cause is logged; other exceptions, such as
                    // NoSuchMethodException, have no cause and are logged directly.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    MelvotorLog.warn("createWorker " + workerKey + " failed: " + cause);
                    AnalyticsLogger.getInstance().logMessage(String.valueOf(cause));
                }
            }
        }


        // Reached on a non-"Load" key or after a failed construction.
        return null;
    }
}
