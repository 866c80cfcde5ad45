/*
 * Records ad lifecycle events (requests, loads, cache checks, shows, clicks, closes and rewards)
 * and forwards them to EventLogProxy, turning each ad type key into a name and a label through the
 * two static maps. Load-path calls go through recordEventAction, which keys a request id by the
 * value argument and measures request-to-result time. Show-path calls go through reportEvent,
 * which keys the id by ad type and measures the gap since the previous event. Cache-state calls go
 * through sendAdEvent with no id or timing. The two timed paths share requestIds and startTimes,
 * so an id lasts across calls until a load result, a close or a show failure removes it.
 */
package melvotor.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.melvotor.policy.AdPolicyManager;

import com.velberia.shiyou.melvotor.bean.AdPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdEventTracker {
    /**
     * Maps the short ad type key taken by every report method to the name passed first to
     * reportAdEvent; a key missing from this map yields null there.
     */
    public static Map<String, String> adTypeNames = new ConcurrentHashMap<>();
    public static Map<String, String> adTypeLabels = new ConcurrentHashMap<>();
    /**
     * Request id to the millisecond timestamp that the next duration is measured from; entries are
     * added and removed together with the ones in requestIds.
     */
    public static HashMap<String, Long> startTimes = new HashMap<>();
    /**
     * Holds the current request id, keyed by the value argument on the load path and by ad type on
     * the show path.
     */
    public static HashMap<String, String> requestIds = new HashMap<>();

    static {
        adTypeNames.put("banner", "melvotor_banner");
        adTypeNames.put("native", "melvotor_native");
        adTypeNames.put("reward", "melvotor_reward_video");
        adTypeNames.put("interstitial", "melvotor_interstitial");
        adTypeLabels.put("interstitial", "插屏");
        adTypeLabels.put("reward", "激励视频");
        adTypeLabels.put("native", "原生广告");
        adTypeLabels.put("banner", "横屏广告");
    }

    public static void reportRequestAd(String adType, String adUnitId, @Nullable String errorCode, @NonNull String errorMsg) {
        recordEventAction("actionRequestAdFromSdk", adType, adUnitId, "", errorCode, errorMsg);
    }

    public static void reportGetAdCache(String adType, String adUnitId, @Nullable String errorCode, @NonNull String errorMsg) {
        reportEvent("actionGetAdCacheFromSdk",
                adType, adUnitId, "", errorCode, errorMsg);
    }

    public static void reportClickAd(String adType, String adUnitId, String extra, @NonNull String errorMsg) {
        reportEvent("actionClickAdFromSdk",
                adType, adUnitId, "", extra, errorMsg);
    }

    public static void reportNoCache(String adType, String cacheWorkerId, String platform, @NonNull String errorMsg) {
        sendAdEvent(adType, cacheWorkerId, "actionAdNoCacheFromSdk",
                platform, errorMsg);
    }

    public static void reportLoadAdFailed(String adType, String platform, String errorCode, String httpStatus, @NonNull String errorMsg) {
        recordEventAction("actionLoadAdFailedFromSdk",
                adType, platform, errorCode + "", httpStatus, errorMsg);
    }

    public static void reportShowSuccess(String adType, String melvotorUnitId, String errorCode, @NonNull String errorMsg) {
        reportEvent("actionShowSuccessFromSdk",
                adType, melvotorUnitId, "", errorCode, errorMsg);
    }

    /**
     * The platform name fills the adUnitId slot and sid is sent as the message.
     */
    public static void reportCacheReadiness(String adType, String sid) {
        sendAdEvent(adType, "", "actionWhetherCacheReadyFromClient",
                getAdPlatformName(), sid);
    }

    public static void reportReceivedShowAd(String adType, String errorCode, @Nullable String httpStatus, @NonNull String errorMessage) {
        reportEvent("actionReceivedShowAdFromClient",
                adType, errorCode, "", httpStatus, errorMessage);
    }

    public static void reportNotShowAd(String adType, String melvotorUnitId, @Nullable String errorCode, @NonNull String errorMsg) {
        reportEvent("actionNotShowAdFromSdk",
                adType, melvotorUnitId, "", errorCode, errorMsg);
    }

    public static void reportHaveCache(String adType, String cacheWorkerId, String platform, @NonNull String errorMsg) {
        sendAdEvent(adType, cacheWorkerId, "actionAdHaveCacheFromSdk",
                platform, errorMsg);
    }

    /**
     * Forwards straight to EventLogProxy without reading or changing the request maps.
     */
    public static void setFlag(@NonNull String adType, @NonNull boolean hasCache) {
        EventLogProxy.reportCacheStatus(adType, hasCache);
    }

    public static void reportLoadAdSuccess(String adType, String platform, String adUnitId, @NonNull String errorMsg) {
        recordEventAction("actionLoadAdSuccessFromSdk",
                adType, platform, "", adUnitId, errorMsg);
    }

    public static void reportShowAd(String adType, String melvotorUnitId, @Nullable String httpStatus, @NonNull String errorMessage) {
        reportEvent("actionShowAdFromSdk",
                adType, melvotorUnitId, "", httpStatus, errorMessage);
    }

    public static void sendValue(@NonNull String key, @NonNull String value) {
        EventLogProxy.reportPreloadTiming(key, value);
    }

    /**
     * Received-load runs on the load path with errorCode as the key, so it opens or reuses the id
     * that a later load success or failure under the same key closes.
     */
    public static void reportReceivedLoad(String adType, String errorCode, @Nullable String httpStatus, @NonNull String errorMessage) {
        recordEventAction("actionReceivedLoadFromClient",
                adType, errorCode, "", httpStatus, errorMessage);
    }

    public static void reportLeaveAppToAd(String adType, String adUnitId, String platform, @NonNull String errorMsg) {
        reportEvent("actionLeaveAppToAdFromSdk",
                adType, adUnitId, "", platform, errorMsg);
    }

    public static void recordEvent(@NonNull String message) {
        EventLogProxy.reportCacheWorker(message);
    }

    public static void recordEventValue(@NonNull String key, @NonNull String value) {
        EventLogProxy.reportCacheInfo(key, value);
    }

    /**
     * Reuses the request id stored under value, or creates one and records now as its start. Only
     * a load success or failure reads that start, reports the elapsed time and drops both entries,
     * so the next request for the same value gets a fresh id. Example: a first call at 1000 ms
     * creates the id and a success at 1350 ms reports 350, while any other action reports 0.
     */
    public static void recordEventAction(@NonNull String action, String adType, @NonNull String value, @Nullable String extra, @Nullable String errorCode, @NonNull String message) {
        String requestId;
        requestId = requestIds.get(value);
        long currentTimeMillis = System.currentTimeMillis();
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
            requestIds.put(value, requestId);
            startTimes.put(requestId, currentTimeMillis);
        }

        // load results carry the time elapsed since the request id was created
        long duration = 0;
        if ("actionLoadAdFailedFromSdk".equals(action)
                || "actionLoadAdSuccessFromSdk".equals(action)) {
            long startTime = startTimes.get(requestId) != null ? currentTimeMillis - startTimes.get(requestId) : 0;
            // A clock that moved backwards would give a negative gap, which is reported as 0.
            duration = startTime < 0 ? 0 : startTime;
            requestIds.remove(value);
            startTimes.remove(requestId);
        }

        EventLogProxy.reportAdEvent(adTypeNames.get(adType), adTypeLabels.get(adType), action, currentTimeMillis, duration, requestId, value, extra, errorCode, message);
    }

    /**
     * Keys the request id by ad type, reports the time since the previous event under that id,
     * then moves the start to now, so each duration is the gap between consecutive events.
     * Example: show at 5000 ms, show success at 5200 ms reports 200, and close at 9200 ms reports
     * 4000.
     */
    public static void reportEvent(@NonNull String action, String adType, @NonNull String value, @Nullable String extra, @Nullable String errorCode, @NonNull String message) {
        String requestId;

        requestId = requestIds.get(adType);
        // A received-show event always starts a new id, so each show attempt from the client
        // begins its own sequence even if an earlier one was never closed.
        if (TextUtils.isEmpty(requestId) || "actionReceivedShowAdFromClient".equals(action)) {
            requestId = UUID.randomUUID().toString();
            requestIds.put(adType, requestId);
        }
        // time elapsed since the previous event with the same request id
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = startTimes.get(requestId) != null ? currentTimeMillis - startTimes.get(requestId) : 0;
        long duration = startTime < 0 ? 0 : startTime;
        // Written after the read so the next event measures from this one; a freshly created id
        // has no entry yet and reports 0.
        startTimes.put(requestId, currentTimeMillis);

        EventLogProxy.reportAdEvent(adTypeNames.get(adType), adTypeLabels.get(adType), action, currentTimeMillis, duration, requestId, value, extra, errorCode, message);

        // Close and show failure end the sequence, and clearing comes after the report so this
        // last event still carries the id.
        if ("actionAdCloseFromSdk".equals(action) || "actionShowFailedFromSdk".equals(action)) {
            requestIds.remove(adType);
            startTimes.remove(requestId);
        }
    }

    public static void recordFlagFor(@NonNull String adType, @NonNull boolean hasCache) {
        EventLogProxy.reportNetworkStatus(adType, hasCache);
    }

    /**
     * Sends duration 0 and an empty request id without touching the shared maps; cacheWorkerId
     * fills the value slot, extra is null and adUnitId takes the slot the timed paths use for the
     * error code.
     */
    public static void sendAdEvent(String adType, @NonNull String cacheWorkerId, @NonNull String actionType, @Nullable String adUnitId, @NonNull String extraMessage) {
        EventLogProxy.reportAdEvent(adTypeNames.get(adType), adTypeLabels.get(adType), actionType, System.currentTimeMillis(), 0, "", cacheWorkerId, null, adUnitId, extraMessage);
    }

    public static void reportCacheResult(boolean isReady, String adType, String melvotorUnitId) {
        String platform = getAdPlatformName();
        if (isReady) {
            // melvotorUnitId is passed as the error message argument.
            reportHaveCache(adType, "", platform, melvotorUnitId);
        } else {
            reportNoCache(adType, "", platform, melvotorUnitId);
        }
    }

    /**
     * Calls init() on the policy manager on every call and returns an empty string rather than
     * null when no platform is set.
     */
    public static String getAdPlatformName() {
        AdPlatform adPlatform = AdPolicyManager.getInstance().init().getAdplatform();
        return adPlatform != null ? adPlatform.getPlatformName() : "";
    }

    public static void reportShowFailed(String adType, String melvotorUnitId, String platform, String msg, @NonNull String errorMsg) {
        reportEvent("actionShowFailedFromSdk",
                adType, melvotorUnitId, platform, msg, errorMsg);
    }

    public static void reportAdClose(String adType, String melvotorUnitId, String msg, @NonNull String errorMsg) {
        reportEvent("actionAdCloseFromSdk",
                adType, melvotorUnitId, "", msg, errorMsg);
    }

    public static void sendLog(@NonNull String errorCode, @Nullable String errorMsg) {
        EventLogProxy.reportWatchDog(errorCode, errorMsg);
    }


    /**
     * Reward completion is reported as a play-complete action on the show path and does not end
     * the sequence.
     */
    public static void reportUserEarnedReward(String adType, String melvotorUnitId, String msg, @NonNull String errorMsg) {
        reportEvent("actionAdPlayCompleteFromSdk",
                adType, melvotorUnitId, "", msg, errorMsg);
    }
}
