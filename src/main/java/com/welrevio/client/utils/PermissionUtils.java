package com.welrevio.client.utils;

import android.Manifest;

/** The runtime permissions the overseas SDK asks for at start when the config wants them. */
public class PermissionUtils {

    public static final String[] storageAndRecord = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
}
