// Stand-in for the AdMob SDK's ad serving (the ad network can't be had here): every request is
// answered on the main thread after the caller returns, as the network would; a request without an
// ad unit id, or before MobileAds.initialize, fails with the SDK's invalid-request code.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInNetwork {
    static final String DOMAIN = "com.google.android.gms.ads";
    static final int ERROR_CODE_INVALID_REQUEST = 1;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInNetwork() {
    }

    /** Null when the request can be served, else the error the network gives. */
    static LoadAdError check(String adUnitId) {
        if (!MobileAds.initialized) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "MobileAds is not initialized", DOMAIN, null);
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Missing ad unit id", DOMAIN, null);
        }
        return null;
    }
}
