/*
 * Wraps one shared FirebaseAnalytics instance for ad reporting and copies each ad event bundle, as
 * well as plain messages, into Crashlytics log lines. The context-taking getInstance must run
 * first, because the no-argument getInstance only returns the existing instance, which is null
 * before that.
 */
package melvotor.sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * 广告的google统计工具类
 */
public class AnalyticsLogger {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile AnalyticsLogger instance;
    public FirebaseAnalytics firebaseAnalytics;
    public static final String TAG = "\u8c9c\u9f47\u8836\u7675\u9f15\u8836\u7c72\u9f98";

    /**
     * @param context context
     */
    public AnalyticsLogger(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * 获取AnalyticsLogger的实例
     *
     * @param context context
     * @return AnalyticsLogger
     */
    public static AnalyticsLogger getInstance(Context context) {
        // The outer check skips locking once the instance is set, and the inner check stops two
        // threads that both passed the outer check from each building one; context arguments after
        // the first are ignored.
        if (instance == null) {
            synchronized (AnalyticsLogger.class) {
                if (instance == null) {
                    instance = new AnalyticsLogger(context);
                }
            }
        }
        return instance;
    }

    public static AnalyticsLogger getInstance() {
        return instance;
    }

    /**
     * 上传select_content事件
     *
     * @param type 事件具体类型
     */
    public void logSelectContent(String type, String param) {
        Bundle bundle = new Bundle();
        bundle.putString(type, param);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * 上传广告相关事件
     *
     * @param eventName 事件名称
     * @param bundle    相关参数
     */
    public void logAdEvent(String eventName, Bundle bundle) {
        MelvotorLog.debugWithArgs("GoogleLog->logAdEvent->bundle = %s", bundle.toString());
        firebaseAnalytics.logEvent(eventName, bundle);
        logCrash(bundle.toString());
    }

    public void logMessage(String message) {
        logCrash(message);
    }

    public void logContent(String content) {
        // Uses TAG as the bundle key, so the content becomes the parameter value of a
        // select_content event.
        logSelectContent(TAG, content);
    }

    public static void logCrash(String message) {
        // Any exception from Crashlytics is caught and dropped, so a logging failure never reaches
        // the caller.
        try {
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().log(message);
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
