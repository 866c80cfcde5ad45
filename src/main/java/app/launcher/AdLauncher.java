/*
 * Preloads ads for four ad types by turning an ad strategy into groups of load workers and handing
 * them to a scheduler. Initialization uses the strategy stored in preferences or, when none is
 * stored, requests it by app id. The parsed strategy's platform then picks a worker class per ad
 * type from a name-keyed table, and the first unused ad unit of each type becomes a worker in one
 * startup group. A key in adRequestTimes marks a load of that type as in flight and arms a timeout
 * message; removeAdRequest clears the mark and moves on to the next unused unit of that type.
 * unusedUnits is rebuilt from the policy's unit lists, consumed as workers are added, and rebuilt
 * again by refreshPreFetch once the request interval has passed.
 */
package app.launcher;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.shiyou.melvotor.IMelvotorInitializeCallback;
import com.velberia.shiyou.melvotor.bean.AdPlatform;
import com.velberia.shiyou.melvotor.bean.AdStrategy;
import com.velberia.shiyou.melvotor.bean.AdUnits;
import com.velberia.shiyou.melvotor.launcher.WorkerGroup;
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
import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.ad.AdCacheManager;
import app.callback.CountCallback;
import app.callback.TaskCallback;
import app.common.MessageDispatcher;
import sdk.ads.mediation.task.pool.creator.DefaultWorkerCreator;
import app.launcher.support.StrategyCallback;
import sdk.ads.mediation.task.pool.creator.WorkerCreator;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AnalyticsLogger;
import app.melvotor.policy.AdPolicyManager;
import app.tools.AdLogger;
import com.adsdk.base.core.app.NetStateUtils;
import app.ads.util.AdPrefs;
import app.ads.util.DeepCopyUtils;

/**
 * Used as a process-wide singleton through getInstance. The static tables are filled once when the
 * class loads, and the instance maps hold per-ad-type state.
 */
public class AdLauncher {

    /**
     * Set by initLauncher and passed by cyclicLoadingAdByAdType into preFetchByAdType, which
     * returns early while it is still null.
     */
    public Activity activity;

    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    public static volatile AdLauncher instance;

    /**
     * Set as the creator on every WorkerGroup.Builder this class makes.
     */
    public WorkerCreator listener = new DefaultWorkerCreator();

    /**
     * Startup and full refresh walk the ad types in the order the static block adds them.
     */
    public static List<String> adTypes = new ArrayList<>();

    /**
     * Maps an ad type to the time addAdRequest ran for it. While a key is present,
     * cyclicLoadingAdByAdType starts no further load of that type until removeAdRequest deletes
     * the key.
     */
    public Map<String, Long> adRequestTimes = new ConcurrentHashMap<>();

    /**
     * Maps an ad type to the time workers were last added for it. isConformTimeInterval compares
     * this time with the policy's request interval.
     */
    public Map<String, Long> preFetchTimes = new ConcurrentHashMap<>();

    // Ad units per ad type that have not been handed to a worker yet
    public Map<String, List<AdUnits>> unusedUnits = new ConcurrentHashMap<>();

    // Worker class per platform name + ad type
    public static Map<String, Class> workerClasses = new HashMap<>();

    /**
     * True when no in-flight mark exists for the type.
     */
    private boolean isNotRequested(String adType) {
        return !adRequestTimes.containsKey(adType);
    }

    /**
     * True when the type was never prefetched or when at least the policy interval has passed.
     * Example: interval 30000 ms, last prefetch at 100000 and now 125000 gives 25000 < 30000, so
     * false; at 130000 the difference equals the interval and the result is true.
     */
    private boolean isConformTimeInterval(String adType) {
        if (preFetchTimes.get(adType) == null)
            return true;
        long lastTime = preFetchTimes.get(adType);

        long currentTime = System.currentTimeMillis();
        long interval = AdPolicyManager.getInstance().getRequestInterval(adType);
        MelvotorLog.debugWithArgs("[request ad->isConformTimeInterval->currentTime = %s ->lastTime = %s", currentTime + "", lastTime + "");
        if (currentTime - lastTime < interval) {
            return false;
        }
        return true;
    }

    /**
     * A null parse result reports false through a task posted by MessageDispatcher rather than
     * calling back on the current stack.
     */
    private void launchByStrategy(Activity activity, String adStrategyInJson, IMelvotorInitializeCallback callback) {
        MelvotorLog.debugWithArgs("launchAdByStrategy->%s", adStrategyInJson);
        AdStrategy adStrategy = AdPolicyManager.getInstance().parseStrategy(adStrategyInJson);

        // This check and the interval setup run even when parsing produced no strategy.
        AdPolicyManager.getInstance().checkPolicyLegitimacy();

        AdPolicyManager.getInstance().setUpRequestInterval();

        if (adStrategy != null) {
            initLauncherByStrategy(activity, adStrategy, callback);
        } else if (callback != null) {
            MessageDispatcher.postTask(new Runnable() {
                @Override
                public void run() {
                    callback.onInitializeCallback(false);
                }
            });
        }
    }

    static {
        adTypes.add("banner");
        adTypes.add("native");
        adTypes.add("interstitial");
        adTypes.add("reward");

        // Keys join the strategy's platform name and the ad type with no separator, so "Admob"
        // plus "banner" gives "Admobbanner". A platform name not listed here makes
        // workerClasses.get return null, and the getSimpleName calls that use it then throw
        // NullPointerException.
        workerClasses.put("Admobbanner", LoadBannerAdmobWorker.class);
        workerClasses.put("Admobreward", LoadRewardAdAdmobWorker.class);
        workerClasses.put("Admobinterstitial", LoadInterstitialAdAdmobWorker.class);
        workerClasses.put("Admobnative", LoadNativeAdAdmobWorker.class);


        workerClasses.put("Ironsourcebanner", LoadBannerAdIronSourceWorker.class);
        workerClasses.put("Ironsourcereward", LoadRewardAdIronSourceWorker.class);
        workerClasses.put("Ironsourceinterstitial", LoadInterstitialAdIronSourceWorker.class);
        workerClasses.put("Ironsourcenative", LoadNativeAdIronsourceWorker.class);


        workerClasses.put("Applovin_MAXbanner", LoadBannerAdApploveinMaxWorker.class);
        workerClasses.put("Applovin_MAXreward", LoadRewardAdApploveinMaxWorker.class);
        workerClasses.put("Applovin_MAXinterstitial", LoadInterstitialAdApploveinMaxWorker.class);
        workerClasses.put("Applovin_MAXnative", LoadNativeAdApplovinMaxWorker.class);


        workerClasses.put("Toponbanner", LoadBannerAdToponWorker.class);
        workerClasses.put("Toponreward", LoadRewardAdToponWorker.class);
        workerClasses.put("Toponinterstitial", LoadInterstitialAdToponWorker.class);
        workerClasses.put("Toponnative", LoadNativeAdToponWorker.class);
    }


    /**
     * Double-checked locking: the outer check avoids the lock once an instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static AdLauncher getInstance() {
        if (instance == null) {
            synchronized (AdLauncher.class) {
                if (instance == null) {
                    instance = new AdLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * The activity is stored first so later prefetches have it. A null or empty stored strategy
     * triggers a fetch by app id, which reaches the same launchByStrategy path on success.
     */
    public void initLauncher(Activity activity, String appId, IMelvotorInitializeCallback callback) {
        this.activity = activity;
        String adStrategyInJson = AdPrefs.getInstance().getStrategy();
        MelvotorLog.debugWithArgs("launcher->adStrategyInJson [%s] ", adStrategyInJson);
        if (TextUtils.isEmpty(adStrategyInJson)) {
            getAdStrategyByAppId(activity, appId, callback);
        } else {
            launchByStrategy(activity, adStrategyInJson, callback);
        }
    }

    /**
     * Runs when a load of the type ends. The in-flight mark must be cleared first, because the
     * cyclic pass in addWorkerByAdType breaks while the mark exists.
     */
    public void removeAdRequest(String adType) {
        if (adRequestTimes.containsKey(adType)) {
            MelvotorLog.debugWithArgs("removeAdRequest-> %s", adType);
            adRequestTimes.remove(adType);
        }
        addWorkerByAdType(adType);
    }

    /**
     * The timestamp is stored before the timeout message is sent, so the type counts as in flight
     * from this point on.
     */
    private void addAdRequest(String adType) {
        MelvotorLog.debugWithArgs("addAdRequest-> %s", adType);
        adRequestTimes.put(adType, System.currentTimeMillis());
        sendAdRequest(adType);
    }

    private void sendAdRequest(String adType) {
        // Queues a message keyed by the ad type, delayed by the policy's timeout for that type.
        MessageDispatcher.sendDelayedMessage(adType, AdPolicyManager.getInstance().getTimeout(adType));
    }

    /**
     * No worker is added when the type has no remaining units. That case is also logged to
     * analytics with the type appended.
     */
    public void addWorkerByAdType(String adType) {
        if (unusedUnits == null) {
            MelvotorLog.debug("addWorkerByAdType unUsedUnitList list can't be empty");
            return;
        }
        List<AdUnits> adUnits = unusedUnits.get(adType);
        if (CollectionUtils.isEmpty(adUnits)) {
            MelvotorLog.debug("addWorkerByAdType adUnit list can't be empty");
            AnalyticsLogger.getInstance().logMessage("addWorkerByAdType adUnit list can't be empty" + adType);
            return;
        }
        cyclicLoadingAdByAdType(adUnits, adType);
    }

    /**
     * Builds a one-worker group for the given unit id and starts it, unless the activity is null
     * or the cache reports that no more ads of the type are needed. Offline, only the tracking
     * flag is recorded: the built group is dropped and no in-flight mark or timeout is set.
     */
    public void preFetchByAdType(Activity activity, String adType, String adId) {
        if (activity == null) {
            MelvotorLog.debug("[preFetchByAdType->activity is null");
            return;
        }

        if (!AdCacheManager.getInstance().needLoadAd(adType)) {
            MelvotorLog.debugWithArgs("[preFetchByAdType->%s->cache size  max->return->%s", adType, adId);
            return;
        }

        MelvotorLog.debugWithArgs("preFetchByAdId [%s] start", adType);

        WorkerGroup.Builder builder = new WorkerGroup.Builder().setCreator(listener);
        addWorkerToGroup(adType, builder, activity, adId);
        boolean networkAvailable = NetStateUtils
                .getInstance().isNetworkAvailable(activity);
        if (networkAvailable) {
            AdEventTracker.recordFlagFor(adType, true);
            addAdRequest(adType);
            // No platform and no callback are passed, so this group's onStart and onFinish skip
            // the platform event, the success report and the logger setup.
            startWorkerGroup(activity, null, builder, String.format("preload adType [%s ] as task", adType), null);
        } else {
            AdEventTracker.recordFlagFor(adType, false);
        }
    }


    /**
     * Success passes the returned JSON through launchByStrategy. Failure reports false only when a
     * callback was given.
     */
    private void getAdStrategyByAppId(Activity activity, String appId, IMelvotorInitializeCallback callback) {
        MelvotorLog.debugWithArgs("getAdStrategyByAppId [%s] start ", appId);
        AdPolicyManager.getInstance().sendRequest(appId, new StrategyCallback() {
            @Override
            public void onSuccess(String result) {
                launchByStrategy(activity, result, callback);
                MelvotorLog.debugWithArgs("getAdStrategyByAppId [%s] result ", result);
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    MelvotorLog.warnWithArgs("getAdStrategyByAppId failed cause fetch strategy: %s", error);
                    MessageDispatcher.postTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInitializeCallback(false);
                        }
                    });
                }

            }

        });
    }

    /**
     * A missing strategy or platform reports false to the callback. Offline, the tracking flag is
     * recorded, false is reported and no group is started here.
     */
    private void initLauncherByStrategy(Activity activity, AdStrategy adStrategy, IMelvotorInitializeCallback callback) {
        MelvotorLog.debugWithArgs("initLauncher->%s", adStrategy);
        if (adStrategy == null || adStrategy.getAdplatform() == null) {
            MelvotorLog.debug("initLauncher->no strategy or platform list");
            if (callback != null) {
                MessageDispatcher.postTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInitializeCallback(false);
                    }
                });
            }
            return;
        }
        AdPlatform platform = adStrategy.getAdplatform();

        boolean networkAvailable = NetStateUtils
                .getInstance().isNetworkAvailable(activity);
        if (networkAvailable) {
            // Adding workers also sets each type's in-flight mark and prefetch time, so this
            // happens before the group is started.
            WorkerGroup.Builder builder = new WorkerGroup.Builder().setCreator(listener);
            addWorkerByAdTypeAndAdPlatform(platform, builder, activity);
            AdEventTracker.recordFlagFor("all", true);
            startWorkerGroup(activity, platform, builder, "preload as task", callback);
        } else {
            AdEventTracker.recordFlagFor("all", false);
            if (callback != null) {
                MessageDispatcher.postTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInitializeCallback(false);
                    }
                });
            }
        }
    }


    /**
     * Synchronized so that concurrent callers configure and submit groups one at a time. A
     * non-null platform marks the startup group: its onStart calls onAdEvent with the platform's
     * name and key and then posts success, and its onFinish initializes AdLogger with the
     * activity's application.
     */
    private synchronized void startWorkerGroup(Activity activity, AdPlatform adPlatform, WorkerGroup.Builder builder, String
            groupName, IMelvotorInitializeCallback callback) {

        builder.setName(groupName);
        builder.setTaskCallback(new TaskCallback() {
            @Override
            public void onNamedEvent(String s) {
                MelvotorLog.debugWithArgs("WorkerGroup task finish: %s", s);
            }

            @Override
            public void onStart() {
                if (adPlatform != null) {
                    // Platform init runs before the success callback is posted, so the callback
                    // arrives after onAdEvent has returned.
                    AdClusterDelegate.getInstance().onAdEvent(activity, adPlatform.getPlatformName(), adPlatform.getPlatformKey());
                    if (callback != null) {
                        MessageDispatcher.postTask(new Runnable() {
                            @Override
                            public void run() {
                                callback.onInitializeCallback(true);
                            }
                        });
                    }
                }
                MelvotorLog.debugWithArgs("WorkerGroup [%s] start", groupName);
            }

            @Override
            public void onFinish() {
                MelvotorLog.debugWithArgs("WorkerGroup [%s] finish.", groupName);
                if (adPlatform != null) {
                    AdLogger.getInstance().init(activity.getApplication());
                }

            }
        });

        builder.setCountCallback(new CountCallback() {
            @Override
            public void onCountMap(Map<String, Long> data) {
                MelvotorLog.debugWithArgs("monitor result: %s", data);
            }

            @Override
            public void onCount(long data) {
                MelvotorLog.debugWithArgs("monitor time: %s", data);
            }
        });

        WorkerGroup group = builder.build();
        group.addFinishListener(new Worker.FinishListener() {
            @Override
            public void onFinished(String workerName) {
                MelvotorLog.debug("task group finish");
            }
        });
        builder.setCountCallback(new CountCallback() {
            @Override
            public void onCount(long duration) {
                MelvotorLog.debugWithArgs("monitor time: %s", duration);
            }

            @Override
            public void onCountMap(Map<String, Long> result) {
                MelvotorLog.debugWithArgs("monitor result: %s", result);
            }
        });


        // Each call queues the group on the scheduler obtained for this activity and then calls
        // start.
        WorkerGroupScheduler.getInstance(activity).addWorkerGroup(group);
        WorkerGroupScheduler.getInstance(activity).start();
    }

    /**
     * Takes the platform from the policy's init() result rather than from the strategy passed to
     * initLauncherByStrategy. The worker is named by its class's simple name, found by platform
     * name plus type, and receives the given ad id.
     */
    private void addWorkerToGroup(String adType, WorkerGroup.Builder builder, Activity activity, String adId) {
        AdPlatform adPlatform = AdPolicyManager.getInstance().init().getAdplatform();
        builder.addWorker(activity, workerClasses.get(adPlatform.getPlatformName() + adType).getSimpleName(), adId);
        MelvotorLog.debugWithArgs("[%s addWorkerByAdType->%s", adType, adId);
    }

    /**
     * Replaces unusedUnits with DeepCopyUtils.deepCopy of the policy's per-type unit lists, then
     * adds at most one worker for each ad type. Returns with no workers when that result is null.
     */
    private void addWorkerByAdTypeAndAdPlatform(AdPlatform adPlatform, WorkerGroup.Builder builder, Activity activity) {
        MelvotorLog.debug("addWorkerByAdTypeAndAdPlatform");
        unusedUnits = DeepCopyUtils.deepCopy(AdPolicyManager.getInstance().getAdUnitsByType());
        if (unusedUnits == null)
            return;
        for (String mAdType : adTypes) {
            addWorkerByInit(mAdType, adPlatform, builder, activity);
        }
    }

    /**
     * Takes the first unit of the type: it marks the type in flight, records the prefetch time and
     * adds a worker for that unit's id. It then removes the unit from the list, so the next cyclic
     * pass starts from the second unit. Example: units [A, B, C] for "native" add a worker for A
     * and leave [B, C].
     */
    private void addWorkerByInit(String mAdType, AdPlatform adPlatform, WorkerGroup.Builder builder, Activity activity) {
        if (unusedUnits == null) {
            MelvotorLog.debug("addWorkerByInit->no unUsed Unit list");
        }
        List<AdUnits> adUnits = unusedUnits.get(mAdType);
        if (CollectionUtils.isEmpty(adUnits)) {
            MelvotorLog.debug("addWorkerByInit->no unUsed Unit list is empty");
            return;
        }
        addAdRequest(mAdType);
        preFetchTimes.put(mAdType, System.currentTimeMillis());
        builder.addWorker(activity, workerClasses.get(adPlatform.getPlatformName() + mAdType).getSimpleName(), adUnits.get(0).getAdId());
        adUnits.remove(0);
        unusedUnits.put(mAdType, adUnits);
    }

    /**
     * unusedUnits is rebuilt only when adType's interval has passed; otherwise the current, partly
     * consumed lists are used. With isAll, every type gets a cyclic pass and a new prefetch time,
     * but adType's interval alone still decides whether the lists are rebuilt.
     */
    public void refreshPreFetch(boolean isAll, String adType) {
        if (isConformTimeInterval(adType)) {
            unusedUnits = DeepCopyUtils.deepCopy(AdPolicyManager.getInstance().getAdUnitsByType());
        }

        if (isAll) {
            if (unusedUnits == null)
                return;
            for (String mAdType : adTypes) {
                addWorkerByAdType(mAdType);
                preFetchTimes.put(mAdType, System.currentTimeMillis());
            }
        } else {
            addWorkerByAdType(adType);
            preFetchTimes.put(adType, System.currentTimeMillis());
        }
    }


    /**
     * Walks the type's units in order and prefetches the first one that is not already cached. It
     * stops without loading when the cache needs no more ads of the type or when a load of the
     * type is already in flight. Units whose own type differs are skipped. Example: units [A, B],
     * with A cached and nothing in flight, skip A, then prefetch B and remove it from unusedUnits.
     */
    private void cyclicLoadingAdByAdType(List<AdUnits> units, String adType) {
        if (unusedUnits == null) {
            MelvotorLog.debug("cyclicLoadingAdByAdType unUsedUnitList list can't be empty");
        }
        for (AdUnits adUnits : units) {
            if (!adUnits.getAdType().equals(adType)) {
                continue;
            }
            if (!AdCacheManager.getInstance().needLoadAd(adType)) {
                MelvotorLog.debugWithArgs("cyclicLoadingAdByAdType->%s cache size  max", adType);
                return;
            }
            boolean hasCachedAd = AdCacheManager.getInstance().containsAd(adType, adUnits.getAdId());
            if (hasCachedAd) {
                MelvotorLog.debugWithArgs("cyclicLoadingAdByAdType->%s-> %s -> already cached", adType, adUnits.getAdId());
                continue;
            }

            if (!isNotRequested(adType)) {
                MelvotorLog.debugWithArgs("cyclicLoadingAdByAdType-> had a %s ad already is loading", adType);
                break;
            } else if (!AdClusterDelegate.getInstance().canShow(adType)) {
                MelvotorLog.debugWithArgs("cyclicLoadingAdByAdType-> %s ad have show max num ", adType);
            }
            preFetchByAdType(activity, adType, adUnits.getAdId());

            // The unit is removed even when preFetchByAdType returns without starting a group.
            List<AdUnits> adUnit = unusedUnits.get(adUnits.getAdType());
            // Called from addWorkerByAdType, units is this same list. The break that follows the
            // removal ends the for-each loop before it advances over the changed list, which would
            // otherwise throw ConcurrentModificationException.
            adUnit.remove(adUnits);
            unusedUnits.put(adUnits.getAdType(), adUnit);
            break;
        }
    }
}
