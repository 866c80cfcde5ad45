/*
 * Thin wrappers around private SharedPreferences files chosen by name. Every value is stored as a
 * String, and ints are parsed back with SGHwUtil.getIntFromString. Writes use commit(), so they
 * finish before returning. Debug logs go through SGHwUtil.log and appear only in debug mode.
 */
package com.welrevio.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SGPreference {
    private static final String TAG = "SGHwSDK.Pref";

    private static void logDbg(String msg) {
        SGHwUtil.log(TAG, msg);
    }


    /**
     * 本地清除file
     *
     * @param ctx
     * @param filename
     */
    public static void clearFileByPref(Context ctx, String filename) {
        SharedPreferences pref = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        logDbg("clearPrefs sharedpref");
        // Removes every key in the named file.
        pref.edit().clear().commit();
    }

    /**
     * 保存键值对
     * @param ctx
     * @param key
     * @param val
     * @param filename
     */
    public static void saveByPref(Context ctx, String key, String val, String filename) {
        try {
            SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
            // commit() writes synchronously; any exception is printed and swallowed, so the caller
            // cannot see a failed save.
            pref.edit().putString(key, val).commit();
            logDbg("savePref: " + key + ":" + val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取int
     * @param ctx
     * @param key
     * @param defVal
     * @param filename
     * @return
     */
    public static int getIntByPref(Context ctx, String key, int defVal, String filename) {
        String val = null;
        try {
            // The default is passed as a string, so a missing key comes back as defVal; a stored
            // "abc" also falls back to defVal through getIntFromString.
            val = getStrByPref(ctx, key, "" + defVal, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (val != null && val.length() > 0) {
            return SGHwUtil.getIntFromString(val, defVal);
        }
        return defVal;
    }

    /**
     * 获取String
     * @param ctx
     * @param key
     * @param defVal
     * @param filename
     * @return
     */
    public static String getStrByPref(Context ctx, String key, String defVal, String filename) {
        // When UiUtil.isContextNull reports the context unusable, the default is returned without
        // reading storage.
        if (UiUtil.isContextNull(ctx)) {
            return defVal;
        }
        SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
        logDbg("getPref: " + key + ":" + pref.getString(key, defVal));
        // The value is read again after logging; both reads use the same file and default.
        return pref.getString(key, defVal);
    }

    /**
     * 获取map
     * @param ctx
     * @param filename
     * @return
     */
    public static Map<String, ?> getMapByPref(Context ctx, String filename) {
        SharedPreferences pref = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Returns every entry of the named file, whatever type each value was stored as.
        return pref.getAll();
    }


    /**
     * 清除key
     * @param ctx
     * @param filename
     * @param key
     */
    public static void removeKeyByPref(Context ctx, String filename, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        logDbg("removePrefs sharedpref");
        pref.edit().remove(key).commit();
    }
}
