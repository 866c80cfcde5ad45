/*
 * Static helpers that fill a request parameter map with device, app, user and signature entries.
 * Each helper creates a HashMap when given null and returns the map, so one call's result can be
 * passed into the next. Every map entry except the sign goes through addParam, which drops null or
 * empty strings. addSignParams computes the sign over whatever the map holds at that moment, so it
 * must be called after all other parameters are added; any entry added later is not covered by it.
 */
package com.welrevio.client.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.fenredor.common.utils.SignUtils;
import com.welrevio.client.api.utils.SGInfo;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    /**
     * Skips null or empty values, so the key stays absent rather than mapped to an empty string;
     * an existing entry under that key is then kept, and it is replaced only when the new value is
     * non-empty.
     */
    public static void addParam(Map<String, Object> paramsMap, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
    }

    public static Map<String, Object> addPublicDeviceParams(Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        ParamsUtils.addParam(paramsMap, "device_id", SGInfo.getSGDeviceId());
        ParamsUtils.addParam(paramsMap, "client_plat", "android");
        // Model and OS release are joined with a comma into one value, e.g. model "X1" on release
        // "11" gives "X1,11".
        ParamsUtils.addParam(paramsMap, "phone_model", Build.MODEL + "," + Build.VERSION.RELEASE);
        return paramsMap;
    }

    /**
     * Same as the one-argument overload below except that the channel comes from the caller; a
     * null or empty channelCode leaves app_channel unset and does not fall back to SGInfo.
     */
    public static Map<String, Object> addPublicAppParams(Map<String, Object> paramsMap,
            String channelCode) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        ParamsUtils.addParam(paramsMap, "release_version", SGInfo.getSGPlanId());
        ParamsUtils.addParam(paramsMap, "app_id", SGInfo.getSGAppId());
        ParamsUtils.addParam(paramsMap, "app_channel", channelCode);
        return paramsMap;
    }

    public static Map<String, Object> addPublicAppParams(Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        ParamsUtils.addParam(paramsMap, "release_version", SGInfo.getSGPlanId());
        ParamsUtils.addParam(paramsMap, "app_id", SGInfo.getSGAppId());
        ParamsUtils.addParam(paramsMap, "app_channel", SGInfo.getChannelCode());
        return paramsMap;
    }

    public static Map<String, Object> addPlatUserParams(Map<String, Object> paramsMap, String token,
            String uid) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        ParamsUtils.addParam(paramsMap, "auth_token", token);
        ParamsUtils.addParam(paramsMap, "uid", uid);
        return paramsMap;
    }

    /**
     * Unlike addPlatUserParams, the token goes under access_token and uid is a long, so uid is
     * always added: String.valueOf never yields an empty string, e.g. 0 becomes "0".
     */
    public static Map<String, Object> addOrderPlatUserParams(Map<String, Object> paramsMap,
            String token, long uid) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        ParamsUtils.addParam(paramsMap, "access_token", token);
        ParamsUtils.addParam(paramsMap, "uid", String.valueOf(uid));
        return paramsMap;
    }


    public static Map<String, Object> addSignParams(Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        // getSign reads the map before this put, so the value is computed first and then written
        // under sign, replacing any earlier sign entry.
        paramsMap.put("sign", SignUtils.getSign(paramsMap));
        return paramsMap;
    }

    /**
     * Joins app id, channel code and plan id with slashes, e.g. "10/abc/3"; a null part appears as
     * "null" through string concatenation.
     */
    public static String getChannelParams() {
        return SGInfo.getSGAppId() + "/" + SGInfo.getChannelCode() + "/" + SGInfo.getSGPlanId();
    }
}
