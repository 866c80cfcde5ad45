package com.fenredor.common.utils;

import android.os.Environment;

public class DeviceUitls {

    /** Whether shared external storage is mounted and writable. */
    public static boolean isExistSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
