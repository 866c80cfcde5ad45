package com.cydario.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host's own saved values, in the package's preferences.
 */
public class PreferenceHelper {

    /**
     * "" when nothing is saved under key.
     */
    public static String GetString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void PutString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
