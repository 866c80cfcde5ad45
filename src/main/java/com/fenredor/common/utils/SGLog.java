/*
 * Static wrappers over android.util.Log that write every message under one fixed tag, so all SDK
 * output can be filtered together.
 */
package com.fenredor.common.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag "welrevio".
 */
public class SGLog {
    public static final String TAG = "welrevio";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
