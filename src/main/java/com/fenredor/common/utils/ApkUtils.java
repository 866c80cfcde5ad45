package com.fenredor.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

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

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isAppExist(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
