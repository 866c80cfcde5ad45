// Stand-in for TopOn's ATSDK (the TopOn SDK can't be had here): ads load only after init with an
// app id and key.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ATSDK {
    static volatile String appId;
    static volatile boolean networkLogDebug;
    /** Where the stand-in ads report their events: the main thread, after the caller returns. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, String appId, String appKey) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            ATSDK.appId = appId;
        }
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /** Null when a placement can be requested, else the error TopOn gives. */
    public static AdError check(String placementId) {
        if (appId == null) {
            return new AdError("2002", "SDK is not initialized with an app id and key");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError("2003", "placement id is empty");
        }
        return null;
    }
}
