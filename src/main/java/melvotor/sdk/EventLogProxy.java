/*
 * Static forwarders that send one report to two sinks and keep no state of their own. Each method
 * first hands its arguments unchanged to the matching MelvotorEventReporter method, which builds a
 * JSON body that also carries version fields. It then copies the same arguments into a Bundle
 * keyed by MelvotorConstants.ParamKeys and passes that Bundle to AnalyticsLogger under a fixed
 * event id. Four of the six methods share EventIds.CACHE, so analytics consumers can tell those
 * reports apart only by which keys the Bundle holds.
 */
package melvotor.sdk;

import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Each report goes to two sinks: the event SDK through MelvotorEventReporter, and AnalyticsLogger
 * through a Bundle built with the same keys. These methods call the no-argument getInstance, so
 * getInstance(Context) must have run first.
 */
public class EventLogProxy {

    /**
     * The Bundle key is the caller's k rather than a ParamKeys entry. A null v is kept in the
     * Bundle as a null mapping, while the reporter's JSONObject.put drops a null value, so in that
     * case the event body lacks k.
     */
    public static void reportWatchDog(@NonNull String k,@Nullable String v){
        MelvotorEventReporter.getInstance().logWatchDog(k, v);
        Bundle bundle = new Bundle();
        bundle.putString(k,v);
        AnalyticsLogger.getInstance().logAdEvent(MelvotorConstants.EventIds.WATCH_DOG, bundle);
    }

    /**
     * Unlike the other methods, this one uses the caller's eventId as the analytics event name and
     * also copies eventId and eventDesc into the Bundle under EventKeys. The reporter instead sets
     * them as EventInfo fields outside the body.
     */
    public static void reportAdEvent(String eventId, String eventDesc, String adAction, @IntRange(from = 0) long adTime,@IntRange(from = 0) long impressionInterval,@NonNull  String eventAdId, @NonNull String adUnit, @Nullable String failReason,@Nullable String adPlatform, String customMsg) {
        MelvotorEventReporter.getInstance().logAdEvent(eventId, eventDesc,adAction , adTime,impressionInterval, eventAdId, adUnit, failReason, adPlatform, customMsg);
        Bundle bundle = new Bundle();
        bundle.putString(MelvotorConstants.EventKeys.EVENT_ID, eventId);
        bundle.putString(MelvotorConstants.EventKeys.EVENT_DESC, eventDesc);
        bundle.putString(MelvotorConstants.ParamKeys.AD_ACTION, adAction);
        // Numbers go into the Bundle as longs, while the reporter's body turns them into strings;
        // for example, adTime 1500 arrives there as "1500".
        bundle.putLong(MelvotorConstants.ParamKeys.AD_TIME, adTime);
        bundle.putString(MelvotorConstants.ParamKeys.AD_PLATFORM, adPlatform);
        bundle.putString(MelvotorConstants.ParamKeys.AD_UNIT, adUnit);
        bundle.putString(MelvotorConstants.ParamKeys.FAIL_REASON, failReason);
        bundle.putString(MelvotorConstants.ParamKeys.EVENT_AD_ID, eventAdId);
        bundle.putLong(MelvotorConstants.ParamKeys.IMPRESSION_INTERVAL, impressionInterval);
        bundle.putString(MelvotorConstants.ParamKeys.CUSTOM_MSG, customMsg);
        AnalyticsLogger.getInstance().logAdEvent(eventId, bundle);
        // This line runs only after both sinks have been called, so a debug line means both calls
        // returned.
        MelvotorLog.debugWithArgs("[%s->LogProxy->%s->%s",eventId,eventDesc,adAction);
    }

    public static void reportCacheStatus(@NonNull String workerName,boolean loadWorkerStatus) {
        MelvotorEventReporter.getInstance().logCacheStatus(workerName, loadWorkerStatus);
        Bundle bundle = new Bundle();
        bundle.putString(MelvotorConstants.ParamKeys.WORKER_NAME, workerName);
        bundle.putBoolean(MelvotorConstants.ParamKeys.LOAD_WORKER_STATUS, loadWorkerStatus);
        AnalyticsLogger.getInstance().logAdEvent(MelvotorConstants.EventIds.CACHE, bundle);
    }
    /**
     * Shares EventIds.CACHE with reportCacheInfo; the two Bundles differ only in carrying
     * PRELOAD_TIMING rather than CACHE_INFO next to AD_TYPE.
     */
    public static void reportPreloadTiming(@NonNull String preloadTiming ,@NonNull String adType) {
        MelvotorEventReporter.getInstance().logPreloadTiming(preloadTiming,adType);
        Bundle bundle = new Bundle();
        bundle.putString(MelvotorConstants.ParamKeys.AD_TYPE, adType);
        bundle.putString(MelvotorConstants.ParamKeys.PRELOAD_TIMING, preloadTiming);
        AnalyticsLogger.getInstance().logAdEvent(MelvotorConstants.EventIds.CACHE, bundle);
    }

    /**
     * Uses the same event id as reportCacheStatus but has no LOAD_WORKER_STATUS, so the presence
     * of that key separates the two reports.
     */
    public static void reportCacheWorker(@NonNull String workerName) {
        MelvotorEventReporter.getInstance().logCacheWorker(workerName);
        Bundle bundle = new Bundle();
        bundle.putString(MelvotorConstants.ParamKeys.WORKER_NAME, workerName);
        AnalyticsLogger.getInstance().logAdEvent(MelvotorConstants.EventIds.CACHE, bundle);
    }

    public static void reportCacheInfo(@NonNull String cacheInfo,@NonNull String adType) {
        MelvotorEventReporter.getInstance().logCacheInfo(cacheInfo, adType);
        Bundle bundle = new Bundle();
        bundle.putString(MelvotorConstants.ParamKeys.AD_TYPE, adType);
        bundle.putString(MelvotorConstants.ParamKeys.CACHE_INFO, cacheInfo);
        AnalyticsLogger.getInstance().logAdEvent(MelvotorConstants.EventIds.CACHE, bundle);
    }

    public static void reportNetworkStatus(@NonNull String loadType,boolean networkStatusWhenLoad) {
        MelvotorEventReporter.getInstance().logNetworkStatus(loadType, networkStatusWhenLoad);
        Bundle bundle = new Bundle();
        bundle.putString(MelvotorConstants.ParamKeys.LOAD_TYPE, loadType);
        bundle.putBoolean(MelvotorConstants.ParamKeys.NETWORK_STATUS_WHEN_LOAD, networkStatusWhenLoad);
        AnalyticsLogger.getInstance().logAdEvent(MelvotorConstants.EventIds.NETWORK_STATUS, bundle);
    }

}
