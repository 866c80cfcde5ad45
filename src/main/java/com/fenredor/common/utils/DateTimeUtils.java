package com.fenredor.common.utils;

/** Date and time helpers. */
public class DateTimeUtils {

    /** The current time in seconds since the Unix epoch. */
    public static long getCurrentUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
