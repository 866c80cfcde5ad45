/*
 * Turns each report into an event for the IWhaleSDK returned by WhaleSDKFactory.instance(). Every
 * log method starts from buildBaseJson's two version fields and adds its own keys. It then
 * serializes the JSONObject, reparses it in buildEventInfo and flattens it with jsonToMap into a
 * string map set as the event body. After that it sets the event id and description and hands the
 * result to logPublicEvent. One process-wide instance is created by getInstance(Context), whose
 * constructor initializes the SDK. JSON errors are sent to AnalyticsLogger, and the partly filled
 * object is still used.
 */
package melvotor.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.WhaleSDKFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MelvotorEventReporter {
    public static final String TAG =  "\u7ac8\u7229";
    /**
     * Volatile so the double-checked read in getInstance(Context) never sees a reference to a
     * partly constructed object.
     */
    public static volatile MelvotorEventReporter instance;

    /**
     * Runs init on the factory's SDK with the given context; getInstance(Context) makes this run
     * once through the singleton path.
     */
    public MelvotorEventReporter(Context context){
        getSdk().init(context);
    }

    public static IWhaleSDK getSdk(){
        return WhaleSDKFactory.instance();
    }


    /**
     * The first check skips locking once the instance exists. The second check, under the class
     * lock, stops two threads that both saw null from building two instances. Only the first
     * call's context is used, and later contexts are ignored.
     */
    public static MelvotorEventReporter getInstance(Context context) {
        if(instance == null){
            synchronized (MelvotorEventReporter.class){
                if(instance == null) {
                    instance = new MelvotorEventReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Never creates the instance. Before the first getInstance(Context) call it returns null, and
     * any instance method called on that result throws NullPointerException.
     */
    public static MelvotorEventReporter getInstance() {
        return instance;
    }

    public void reportDeviceConnect() {
        getSdk().onDeviceConnect();
    }
    /**
     * networkStatusWhenLoad is boxed. A null value makes JSONObject.put remove the key, so the
     * body then holds only the version fields and LOAD_TYPE.
     */
    @NonNull
    public static JSONObject buildLoadJson(@NonNull String loadType, @Nullable Object networkStatusWhenLoad) {
        JSONObject json = buildBaseJson();
        try {
            json.put(MelvotorConstants.ParamKeys.LOAD_TYPE,loadType);
            json.put(MelvotorConstants.ParamKeys.NETWORK_STATUS_WHEN_LOAD, networkStatusWhenLoad);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return json;
    }
    /**
     * The body holds the version fields plus the caller's key, so a k equal to a version key
     * overwrites that version field.
     */
    public void logWatchDog(@NonNull String k, @Nullable Object v){
        EventInfo info = buildEventInfo(buildJson(k, v).toString());
        if(info != null) {
            info.setEventId(MelvotorConstants.EventIds.WATCH_DOG);
            info.setEventDesc(MelvotorConstants.EventDescriptions.WATCH_DOG_DESC);
        }
        logPublicEvent(info);
    }
    public void logCacheWorker(@NonNull String workerName) {
        EventInfo info = buildEventInfo(buildJson(MelvotorConstants.ParamKeys.WORKER_NAME, workerName).toString());
        if(info != null) {
            info.setEventId(MelvotorConstants.EventIds.CACHE);
            info.setEventDesc(MelvotorConstants.EventDescriptions.CACHE_DESC);
        }
        logPublicEvent(info);
    }
    public void logAdEvent(String eventId, String eventDesc, String adAction, @IntRange(from = 0) long adTime, @IntRange(from = 0) long impressionInterval, @NonNull String eventAdId, @NonNull String adUnit, @Nullable String failReason, @Nullable String adPlatform, String customMsg) {
        // eventId and eventDesc go onto the EventInfo, not into the body, which holds only the
        // version and ad fields.
        EventInfo info = buildEventInfo(buildAdJson(adAction , adTime, impressionInterval,eventAdId, adUnit, failReason, adPlatform, customMsg).toString());
        if(info != null) {
            info.setEventId(eventId);
            info.setEventDesc(eventDesc);
        }
        logPublicEvent(info);
    }

    public void logCacheStatus(@NonNull String workerName, boolean loadWorkerStatus) {
        EventInfo info= buildEventInfo(buildWorkerJson(workerName , loadWorkerStatus).toString());
        if(info != null) {
            info.setEventId(MelvotorConstants.EventIds.CACHE);
            info.setEventDesc(MelvotorConstants.EventDescriptions.CACHE_DESC);
        }
        logPublicEvent(info);
    }

    public void logCacheInfo(@NonNull String cacheInfo, @NonNull String adType) {
        EventInfo info= buildEventInfo(buildAdTypeJson(adType , MelvotorConstants.ParamKeys.CACHE_INFO, cacheInfo).toString());
        if(info != null) {
            info.setEventId(MelvotorConstants.EventIds.CACHE);
            info.setEventDesc(MelvotorConstants.EventDescriptions.CACHE_DESC);
        }
        logPublicEvent(info);
    }
    public void logPreloadTiming(@NonNull String preloadTiming, @NonNull String adType) {
        EventInfo info= buildEventInfo(buildAdTypeJson(adType,MelvotorConstants.ParamKeys.PRELOAD_TIMING, preloadTiming).toString());
        if(info != null) {
            info.setEventId(MelvotorConstants.EventIds.CACHE);
            info.setEventDesc(MelvotorConstants.EventDescriptions.CACHE_DESC);
        }
        logPublicEvent(info);
    }
    @NonNull
    public static JSONObject buildWorkerJson(@NonNull String workerName, @Nullable Object loadWorkerStatus) {
        JSONObject json = buildBaseJson();
        try {
            json.put(MelvotorConstants.ParamKeys.WORKER_NAME,workerName);
            json.put(MelvotorConstants.ParamKeys.LOAD_WORKER_STATUS, loadWorkerStatus);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * The boolean is boxed for buildLoadJson and ends up in the body as the string "true" or
     * "false".
     */
    public void logNetworkStatus(@NonNull String loadType, @NonNull boolean networkStatusWhenLoad) {
        EventInfo info= buildEventInfo(buildLoadJson(loadType, networkStatusWhenLoad).toString());
        if(info != null) {
            info.setEventId(MelvotorConstants.EventIds.NETWORK_STATUS);
            info.setEventDesc(MelvotorConstants.EventDescriptions.NETWORK_STATUS_DESC);
        }
        logPublicEvent(info);
    }

    /**
     * info must not be null, because onEvent receives it and the debug line then reads its id,
     * description and body.
     */
    public static void logPublicEvent(EventInfo info){
        getSdk().onEvent(info);
        MelvotorLog.debugWithArgs("[MBILog"+"->"+"logPublicEvent"+
                "->"+"eventId= %s ->eventDesc = %s ->eventBody = %s",info.getEventId(),info.getEventDesc(),info.getEventBody().toString());
    }
    /**
     * Every body starts from these two keys, so a later put under the same key replaces them. The
     * code goes in as an int and comes out of jsonToMap as its decimal string.
     */
    public static JSONObject buildBaseJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(MelvotorConstants.ParamKeys.VERSION_NAME, "1.2.1.1-SNAPSHOT-online");
            json.put(MelvotorConstants.ParamKeys.VERSION_CODE, 121);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * Returns null only for a null or empty string. If reparsing fails, the error is logged and
     * the EventInfo is still returned with no body set.
     */
    public static EventInfo buildEventInfo(String baseJson){
        if(TextUtils.isEmpty(baseJson)){
            return null;
        }
        EventInfo info= new EventInfo();
        try {
            info.setEventBody(jsonToMap(new JSONObject(baseJson)));
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * getString converts each value to text, so numbers and booleans become their string forms.
     * For example, {"adTime":1500,"loadWorkerStatus":true} yields adTime -> "1500" and
     * loadWorkerStatus -> "true". The HashMap keeps no key order, and a null json gives a null
     * map.
     */
    public static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, String> retMap = new HashMap<String, String>();
        Iterator<String> keyIter = json.keys();
        String key;
        Object value;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            value = json.getString(key);
            retMap.put(key, (String) value);
        }
        return retMap;
    }

    /**
     * failReason and adPlatform may be null. JSONObject.put then drops those keys, so the body
     * omits them rather than holding a null.
     */
    @NonNull
    public static JSONObject buildAdJson(@NonNull String adAction, @IntRange(from = 0) long adTime, @IntRange(from = 0) long impressionInterval, @NonNull String eventAdId, @NonNull String adUnit , @Nullable String failReason, @Nullable String adPlatform, @NonNull String customMsg) {
        JSONObject json = buildBaseJson();
        try {
            json.put(MelvotorConstants.ParamKeys.AD_ACTION, adAction);
            json.put(MelvotorConstants.ParamKeys.AD_TIME, adTime);
            json.put(MelvotorConstants.ParamKeys.AD_PLATFORM, adPlatform);
            json.put(MelvotorConstants.ParamKeys.AD_UNIT, adUnit);
            json.put(MelvotorConstants.ParamKeys.FAIL_REASON, failReason);
            json.put(MelvotorConstants.ParamKeys.EVENT_AD_ID, eventAdId);
            json.put(MelvotorConstants.ParamKeys.IMPRESSION_INTERVAL, impressionInterval);
            json.put(MelvotorConstants.ParamKeys.CUSTOM_MSG, customMsg);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return json;
    }

    @NonNull
    public static JSONObject buildJson(@NonNull String key, @Nullable Object value) {
        JSONObject json = buildBaseJson();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return json;
    }
    @NonNull
    public static JSONObject buildAdTypeJson(@NonNull String adType ,@NonNull String key, @Nullable Object value) {
        JSONObject json = buildBaseJson();
        try {
            json.put(MelvotorConstants.ParamKeys.AD_TYPE, adType);
            json.put(key, value);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
        }
        return json;
    }

}
