/*
 * Groups the string and int constants shared by the reporting code into nested interfaces, whose
 * fields are implicitly public, static and final. EventLogProxy writes ParamKeys and EventKeys
 * into analytics Bundles, and MelvotorEventReporter writes them into JSON event bodies, so both
 * sinks use identical key strings. EventIds and EventDescriptions supply the id and label set on
 * each event.
 */
package melvotor.sdk;

public interface MelvotorConstants {
    interface ActionNames {
        String ALL = "all";

        String GET_AD_CACHE = "actionGetAdCacheFromSdk";
        String LOAD_SUCCESS = "actionLoadAdSuccessFromSdk";
        String LOAD_FAILED = "actionLoadAdFailedFromSdk";
        String CACHE_READY_CHECK = "actionWhetherCacheReadyFromClient";
        String RECEIVED_LOAD = "actionReceivedLoadFromClient";
        String NOT_SHOW_AD = "actionNotShowAdFromSdk";
        String RECEIVED_SHOW_AD = "actionReceivedShowAdFromClient";
        String SHOW_AD = "actionShowAdFromSdk";
        String SHOW_SUCCESS = "actionShowSuccessFromSdk";
        String SHOW_FAILED = "actionShowFailedFromSdk";
        String CACHE_HIT = "cacheHit";
        String AD_CLOSE = "actionAdCloseFromSdk";
        String LEAVE_APP_TO_AD = "actionLeaveAppToAdFromSdk";
        String CLICK_AD = "actionClickAdFromSdk";
        String PLAY_COMPLETE = "actionAdPlayCompleteFromSdk";//视频播放完毕
        String REQUEST_AD = "actionRequestAdFromSdk"; //请求广告
        String HAVE_CACHE = "actionAdHaveCacheFromSdk"; //有缓存
        String AD_NO_CACHE = "actionAdNoCacheFromSdk"; //没有缓存
        String CACHE_MISS = "cacheMiss";
        String PREFETCH = "PreFetch";
        String PREFETCH_ON_CACHE_MISS = "preFetchWhenCacheMiss";
        String PREFETCH_ON_CACHE_REMOVED = "preFetchWhenCacheRemoved";
        String IS_CACHE_EXIST = "isCacheExist";
    }

    /**
     * Renaming a key here changes it in both sinks at once. VERSION_NAME and VERSION_CODE are
     * written only by buildBaseJson, so event bodies carry them and the analytics Bundles never
     * do.
     */
    interface ParamKeys {
        String FAIL_REASON = "failReason";
        String AD_PLATFORM = "adPlatform";
        String AD_TIME = "adTime";
        String VERSION_NAME = "melvotorVersionName";
        String VERSION_CODE = "melvotorVersionCode";
        String AD_ACTION = "adAction";
        String AD_UNIT = "adUnit";
        String EVENT_AD_ID = "eventAdId";
        String IMPRESSION_INTERVAL = "impressionInterval";
        String ERROR_LYTICS = "errorLytics";
        String CUSTOM_MSG = "customMsg";
        String LOAD_TYPE = "loadType";
        String WORKER_NAME = "workerName";
        String LOAD_WORKER_STATUS = "loadWorkerStatus";
        String NETWORK_STATUS_WHEN_LOAD = "networkStatusWhenLoad";
        String AD_TYPE = "adType";
        String PRELOAD_TIMING = "preloadTiming";
        String CACHE_INFO = "cacheInfo";
    }


    interface LoadPolicy{
        String PRELOAD = "preload";
        String SHOW_BEFORE_LOAD = "showBeforeLoad";
        String NETWORK_STATUS_CHANGE = "networkStatusChange";
    }

    /**
     * Each id names the analytics event and is set as the EventInfo id. CACHE is shared by the
     * cache worker, cache status, cache info and preload timing reports.
     */
    interface EventIds{
        String REWARD_VIDEO = "melvotor_reward_video";
        String INTERSTITIAL = "melvotor_interstitial";
        String NATIVE = "melvotor_native";
        String BANNER = "melvotor_banner";
        String WATCH_DOG = "melvotor_watch_dog";
        String CACHE = "melvotor_cache";
        String NETWORK_STATUS = "melvotor_network_status";
    }


    /**
     * Used only as Bundle keys in reportAdEvent; event bodies carry the id and description as
     * EventInfo fields instead.
     */
    interface EventKeys {
        String EVENT_ID = "eventId";

        String EVENT_DESC = "eventDesc";
    }

    /**
     * Matched to EventIds by name. The reporter pairs the WATCH_DOG, CACHE and NETWORK_STATUS ids
     * with WATCH_DOG_DESC, CACHE_DESC and NETWORK_STATUS_DESC, while ad events take their
     * description from the caller.
     */
    interface EventDescriptions{
        String REWARD_VIDEO_DESC = "激励视频";
        String INTERSTITIAL_DESC = "插屏";
        String BANNER_DESC = "横屏广告";
        String NATIVE_DESC = "原生广告";
        String WATCH_DOG_DESC= "看门狗";
        String CACHE_DESC= "sdk内部缓存";
        String NETWORK_STATUS_DESC = "网络状态";
    }

    interface StatusCode {
        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_9 = 9;
    }

    interface EmptyHolder{
        String EMPTY = "";
    }
}
