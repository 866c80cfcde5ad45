package com.fenredor.common.utils;

import android.app.Application;

public class ApkUtils {

    /**
     * The process's Application, or null when it can't be had.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            SGLog.e("can not get the application", e);
        }
        return null;
    }
}
