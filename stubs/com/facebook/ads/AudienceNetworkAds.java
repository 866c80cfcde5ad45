// Stand-in for Facebook Audience Network's AudienceNetworkAds (the ad network can't be had here): ads
// load only after initialize.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AudienceNetworkAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** Null when a load of this placement can be served, else the error the network gives. */
    static AdError check(String placementId) {
        if (!initialized) {
            return new AdError(AdError.INTERNAL_ERROR_CODE, "Audience Network SDK is not initialized");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError(AdError.NO_FILL_ERROR_CODE, "No fill");
        }
        return null;
    }
}
