/*
 * Sends each message to XLog and also to the Crashlytics log. The formatted variants pass the
 * format and arguments to XLog but give Crashlytics only the bracketed arguments, not the format
 * string. debug gives Crashlytics only the key.
 */
package melvotor.sdk;

import com.elvishew.xlog.XLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MelvotorLog {
    public static final String TAG = "MelvotorDebug";
    public static final boolean ENABLED = true;

    public static void warn(String s) {
        XLog.w(s);
        logToCrashlytics(s);
    }

    public static void init(){
        // lowest level: log everything
        XLog.init(Integer.MIN_VALUE);
    }

    public static void warnWithArgs(String s, Object... args) {
        XLog.w(s, args);
        // For args ("a", 3) this builds "[a],[3]," with a trailing comma; no args gives an empty
        // string.
        StringBuilder msg = new StringBuilder();
        for(Object a: args ){
            msg.append("[").append(a).append("]").append(",");
        }
        logToCrashlytics(msg.toString());
    }

    public static void debug(String key, Object... args){
        XLog.d(key, args);
        logToCrashlytics(key);
    }

    public static void debugWithArgs(String s, Object... args) {
        XLog.d(s, args);
        StringBuilder msg = new StringBuilder();
        for(Object a: args ){
            msg.append("[").append(a).append("]").append(",");
        }
        logToCrashlytics(msg.toString());
    }
    public static void logToCrashlytics(String msg){
        try {
            // Any exception from Crashlytics is swallowed, so a logging failure never reaches the
            // caller.
            if(FirebaseCrashlytics.getInstance() != null){
                FirebaseCrashlytics.getInstance().log(msg);
            }
        }catch (Exception ignored){
        }
    }
}
