package com.fenredor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public class DeviceUitls {

    /** Whether shared external storage is mounted and writable. */
    public static boolean isExistSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The screen's density, as the activity's display reports it. */
    public static float getDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /** The screen's height in pixels. */
    public static int measureHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
