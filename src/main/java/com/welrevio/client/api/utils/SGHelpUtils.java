package com.welrevio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SGHelpUtils {
    private static final String PREFS = "welrevio";
    private static final String KEY_OPT = "loadDexOpt";

    /**
     * True when a dex was loaded on an earlier run, so its optimized output must be cleared.
     */
    public static boolean getOptAppName(Context context) {
        return prefs(context).getBoolean(KEY_OPT, false);
    }

    public static void saveOptAppName(Context context, boolean loaded) {
        prefs(context).edit().putBoolean(KEY_OPT, loaded).commit();
    }

    /**
     * Whether the app-private directory that getDir(name) makes exists already (getDir itself
     * would create it).
     */
    public static boolean isContainFile(Context context, String name) {
        File dataDir = context.getFilesDir().getParentFile();
        return new File(dataDir, "app_" + name).isDirectory();
    }

    /**
     * The file name of the packed business apk of this type ("channel", "data", "fun_channel") in
     * the "welrevio" directory, or "" when none is packed, so the app's own classes are used.
     */
    public static String getAppName(Context context, String type) {
        File apk = new File(context.getDir("welrevio", Context.MODE_PRIVATE), type + ".apk");
        return apk.isFile() ? apk.getName() : "";
    }

    /**
     * The value of a static field, or null when the class or field can't be had.
     */
    public static Object loadFieldClass(ClassLoader loader, String className, String fieldName) {
        try {
            return loader.loadClass(className).getField(fieldName).get(null);
        } catch (Exception e) {
            SGLog.i("can not read " + className + "." + fieldName);
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
