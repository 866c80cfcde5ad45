package com.welrevio.client.utils;

import android.util.Base64;

/** Base64 without line breaks, for keys and signatures. */
public class SGBase64 {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
