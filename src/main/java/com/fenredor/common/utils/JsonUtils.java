/*
 * Converts between JSON text, org.json objects, Java maps and Android Bundles, and reads single
 * typed fields with defaults instead of exceptions. The conversions catch JSON errors, print a
 * stack trace and return null or a partly filled result, so callers check for null rather than
 * catching.
 */
package com.fenredor.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns null for empty text. Malformed JSON gives an empty map, because the map already
     * exists when the exception is caught.
     */
    public static Map<String, Object> json2map(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject2Map(map, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Copies the entries into out, or into a new map when out is null, and returns that map.
     * Values keep their org.json types, so nested objects stay JSONObject or JSONArray and JSON
     * null stays JSONObject.NULL. Any exception, including one from a null jsonObject, yields
     * null.
     */
    public static Map<String, Object> jsonObject2Map(Map<String, Object> out, JSONObject jsonObject) {
        try {
            if (out == null) {
                out = new HashMap<String, Object>();
            }

            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    out.put(key, value);
                }
            }

            return out;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Works like jsonObject2Map, but getString turns every value into its string form, so 3
     * becomes "3".
     */
    public static Map<String, String> jsonObject2MapString(Map<String, String> out, JSONObject jsonObject) {
        try {
            if (out == null) {
                out = new HashMap<String, String>();
            }

            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.getString(key);
                    out.put(key, (String) value);
                }
            }

            return out;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null for empty or malformed text.
     */
    public static Bundle json2Bundle(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            return getBundle(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies only String and Double values. For {"a":"x","b":1.5,"c":2,"d":true} only a and b
     * reach the Bundle, since 2 is parsed as an Integer and true as a Boolean.
     */
    public static Bundle getBundle(JSONObject jsonObject) throws JSONException {
        Bundle ret = new Bundle();
        Iterator<String> keys = jsonObject.keys();
        while (keys != null && keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof String) {
                ret.putString(key, (String) value);
            } else if( value instanceof  Double ) {
                ret.putDouble(key, (Double) value);
            }
        }

        return ret;
    }

    /**
     * Builds an array of the map's keys only and ignores the values, so {"a":1,"b":2} gives
     * ["a","b"] in the map's iteration order. A null or empty map yields "", not "[]".
     */
    public static String map2jsonArray(Map<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            jsonArray.put(key);
        }

        return jsonArray.toString();
    }

    /**
     * A value that JSONObject.put rejects ends the loop, leaving only the keys added before it. A
     * null or empty map gives "".
     */
    public static String map2jsonObject(Map<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        Set<String> keys = map.keySet();

        try {
            for (String key : keys) {
                jsonObject.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * A missing key and an explicit JSON null both give null; any other value comes back in string
     * form.
     */
    public static String getString(JSONObject jsonObject, String propName) {
        try {
            if (jsonObject.has(propName) && !jsonObject.isNull(propName)) {
                return jsonObject.getString(propName);
            }
        } catch (JSONException e) {
            SGLog.e("parse json failed", e);
        }

        return null;
    }

    /**
     * Returns 0 when the key is missing, null or not convertible, so a stored 0 looks the same as
     * a missing value.
     */
    public static int getInt(JSONObject jsonObject, String propName) {
        try {
            if (jsonObject.has(propName) && !jsonObject.isNull(propName)) {
                return jsonObject.getInt(propName);
            }
        } catch (JSONException e) {
            SGLog.e("parse json failed", e);
        }

        return 0;
    }

    /**
     * Uses the same defaults as getInt, returning 0L.
     */
    public static long getLong(JSONObject jsonObject, String propName) {
        try {
            if (jsonObject.has(propName) && !jsonObject.isNull(propName)) {
                return jsonObject.getLong(propName);
            }
        } catch (JSONException e) {
            SGLog.e("parse json failed", e);
        }

        return 0L;
    }

    /**
     * Returns null when the key is missing or null, or when it holds something other than an
     * array.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String propName){
        try {
            if (jsonObject.has(propName) && !jsonObject.isNull(propName)) {
                return jsonObject.getJSONArray(propName);
            }
        } catch (JSONException e) {
            SGLog.e("parse json failed", e);
        }

        return null;
    }
}
