package com.fenredor.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of the SDK; values keep their own type (a long is stored as a long).
 */
public class ShareCacheUtils {

    private final SharedPreferences preferences;

    private ShareCacheUtils(Context context, String fileName) {
        preferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static ShareCacheUtils getInstance(Context context, String fileName) {
        return new ShareCacheUtils(context, fileName);
    }

    /**
     * Writes at once (commit). A null value removes the key.
     */
    public boolean putValueByCommit(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    /**
     * Reads the value under key as the type of defValue; defValue when absent.
     */
    public Object getValue(String key, Object defValue) {
        if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        }
        return preferences.getString(key, defValue == null ? null : defValue.toString());
    }
}
