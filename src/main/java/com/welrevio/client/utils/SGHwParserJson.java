/*
 * Turns the servers' raw answer text into the SDK's result objects and saved config. Every reader
 * goes through parse, which yields null for empty or non-json text, so a bad answer never throws
 * from here. What the caller gets back differs by method: parserPostJson and parseJsonGetPoint
 * return null, the token and user readers return an object with code -1, the ad reader leaves its
 * AdvInfo untouched, and the config and key readers save nothing. Fields of result are read only
 * when code is 0, except for points and ads, which are read whatever the code.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenredor.common.utils.SGLog;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.bean.AdvInfo;
import com.welrevio.client.sdk.bean.SGPointInfo;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the account and pay servers' answers: {"code":0,"result":…,"reason":"…"}, code 0 is success
 * and result is the answer's data (a value or an object).
 */
public class SGHwParserJson {

    /** A server answer's error code (a non-json answer, such as an http status, is taken as a number). */
    public static class ErrorCodeInfo {
        /**
         * -1 stays when neither a json code nor a number can be read; getErrorCodeInfo sets this
         * private field directly, which is allowed because the class is nested here.
         */
        private int code = -1;

        public int getCode() {
            return code;
        }
    }

    /**
     * Null for null or empty text, since TextUtils.isEmpty covers both, and for text that is not a
     * json object, such as a json array or a bare number; the whole answer is logged on a parse
     * failure.
     */
    private static JSONObject parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            SGLog.e("not a json answer: " + data);
            return null;
        }
    }

    /**
     * code falls back to -1 when it is missing or not numeric. result takes the answer's result as
     * a string, so an object comes back as its json text; only when there is no result key does it
     * take reason, which may then be null. Example: {"code":5,"reason":"bad sign"} gives code 5
     * and result "bad sign".
     */
    public static NetWorkMgr.NetworkResult parserPostJson(String data) {
        JSONObject json = parse(data);
        if (json == null) {
            return null;
        }
        NetWorkMgr.NetworkResult result = new NetWorkMgr.NetworkResult();
        result.code = json.optInt("code", -1);
        result.result = json.has("result") ? json.optString("result") : json.optString("reason", null);
        return result;
    }

    /**
     * GET answers have the same {code,result} shape, so they are read the same way and give the
     * same null for unreadable text.
     */
    public static NetWorkMgr.NetworkResult parserGetResult(String data) {
        return parserPostJson(data);
    }

    public static NetWorkMgr.NetworkResult parserGetAndroidIdJson(String data, Context context) {
        return parserPostJson(data);
    }

    /**
     * Falls back to defValue for null, empty, decimal or out-of-int-range text, because parseInt
     * throws NumberFormatException for each of them; "503" gives 503, and "5.0" gives defValue.
     */
    public static int str2Int(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static ErrorCodeInfo getErrorCodeInfo(String text) {
        ErrorCodeInfo info = new ErrorCodeInfo();
        JSONObject json = parse(text);
        // A json answer gives its code; otherwise the whole text is tried as a number. So a status
        // passed as "404" gives 404, while empty or garbled text gives -1.
        info.code = json != null ? json.optInt("code", -1) : str2Int(text, -1);
        return info;
    }

    /** Never null: an answer that can't be read gives code -1. */
    public static TokenInfo parseTokenJson(String data) {
        TokenInfo info = new TokenInfo();
        JSONObject json = parse(data);
        // The code is set first because the guard below reads it back; with no json it is -1 and
        // no other field is filled.
        info.setCode(json == null ? -1 : json.optInt("code", -1));
        JSONObject result = json == null ? null : json.optJSONObject("result");
        if (info.getCode() == 0 && result != null) {
            info.setId(result.optString("id"));
            info.setUid(result.optString("uid"));
            info.setDeviceId(result.optString("deviceId"));
            // A missing time reads as 0 through optLong.
            info.setCreateTime(result.optLong("createTime"));
            info.setExpireTime(result.optLong("expireTime"));
            info.setNewUser(result.optBoolean("newUser"));
        }
        return info;
    }

    /** Never null: an answer that can't be read gives code -1. */
    public static SGHwSDK.UserInfo parserUserinfoJson(String data) {
        SGHwSDK.UserInfo info = new SGHwSDK.UserInfo();
        JSONObject json = parse(data);
        info.code = json == null ? -1 : json.optInt("code", -1);
        JSONObject result = json == null ? null : json.optJSONObject("result");
        // uid takes the answer's cpUid and longUid takes its uid, so the two names swap between
        // the answer and UserInfo; accountBound comes from isRelated.
        if (info.code == 0 && result != null) {
            info.longUid = result.optString("uid", null);
            info.uid = result.optString("cpUid", null);
            info.account = result.optString("account", null);
            info.thirdNickName = result.optString("nickname", null);
            info.accountBound = result.optBoolean("isRelated");
            info.isnew = result.optBoolean("isNew");
        }
        return info;
    }

    /** As parserUserinfoJson; a login's answer also carries the session's token. */
    public static SGHwSDK.UserInfo parserLoginJson(String data) {
        // The text is parsed twice, once inside parserUserinfoJson and once here, to reach the
        // token. The token is added only under the same success rule, so a failed login carries
        // its code alone.
        SGHwSDK.UserInfo info = parserUserinfoJson(data);
        JSONObject json = parse(data);
        JSONObject result = json == null ? null : json.optJSONObject("result");
        if (info.code == 0 && result != null) {
            info.token = result.optString("token", null);
        }
        return info;
    }

    public static AdvInfo parseAdvJson(String data) {
        AdvInfo info = new AdvInfo();
        JSONObject json = parse(data);
        // The code and the raw result are kept whatever the code is; WebMgr.getAdvertiseData opens
        // the ad page only for code 0 with a non-empty data string. Unreadable text leaves the
        // AdvInfo's defaults.
        if (json != null) {
            info.setCode(json.optInt("code", -1));
            info.setData(json.optString("result", null));
        }
        return info;
    }

    public static SGPointInfo parseJsonGetPoint(String data) {
        JSONObject json = parse(data);
        // Unlike the token and user readers, unreadable text gives null here rather than an object
        // with code -1.
        if (json == null) {
            return null;
        }
        SGPointInfo info = new SGPointInfo();
        info.setCode(json.optInt("code", -1));
        JSONObject result = json.optJSONObject("result");
        // Balance and price are read even when code is not 0.
        if (result != null) {
            info.setSgPoint(result.optString("sgPoint", null));
            info.setPrice(result.optString("price", null));
        }
        return info;
    }

    /** Whether the server took the store's purchase (code 0). */
    public static boolean parserGGJson(String data) {
        JSONObject json = parse(data);
        // Unreadable text counts as the purchase not being taken.
        return json != null && json.optInt("code", -1) == 0;
    }

    /** Keeps each value of the app's online config (result) for StorageMgr.getCfgParams. */
    public static void parserSyncCfg(String data, Activity activity) {
        JSONObject json = parse(data);
        // Nothing is saved, and nothing saved earlier is touched, unless the answer is readable,
        // code is 0 and result is an object.
        if (json == null || json.optInt("code", -1) != 0 || json.optJSONObject("result") == null) {
            return;
        }
        JSONObject result = json.optJSONObject("result");
        Iterator<String> keys = result.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is stored in its string form, so a nested object or a number is kept as
            // its json text; keys missing from this answer are not touched here.
            StorageMgr.saveCfg(activity, key, result.optString(key));
        }
    }

    /** Keeps the store's public key that the server hands this app. */
    public static void parserGoogleKeyJson(String data, Activity activity) {
        JSONObject json = parse(data);
        // An empty result saves nothing, so any key saved earlier stays.
        if (json != null && json.optInt("code", -1) == 0 && !TextUtils.isEmpty(json.optString("result"))) {
            StorageMgr.saveCfgGooglekey(activity, json.optString("result"));
        }
    }
}
