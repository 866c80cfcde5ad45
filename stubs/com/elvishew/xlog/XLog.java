// Stand-in for XLog (the logging library is not served): lines at or above the level given to
// init go to the Android log, formatted with their arguments.
package com.elvishew.xlog;

import android.util.Log;

import java.util.IllegalFormatException;

public class XLog {
    private static final String TAG = "X-LOG";
    private static int level = Log.VERBOSE;

    public static void init(int logLevel) {
        level = logLevel;
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void d(String format, Object... args) {
        print(Log.DEBUG, format(format, args));
    }

    public static void w(String msg) {
        print(Log.WARN, msg);
    }

    public static void w(String format, Object... args) {
        print(Log.WARN, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private static void print(int priority, String msg) {
        if (priority >= level) {
            Log.println(priority, TAG, String.valueOf(msg));
        }
    }
}
