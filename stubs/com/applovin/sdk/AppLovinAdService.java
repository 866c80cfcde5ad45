// Stand-in for AppLovin's AppLovinAdService (the AppLovin SDK can't be had here): serves an ad for a
// zone once the SDK is initialized, on the main thread after the caller returns; before that, or
// for no zone, the load fails.
package com.applovin.sdk;

import android.text.TextUtils;

public class AppLovinAdService {
    /** AppLovin's codes for "SDK disabled" (not initialized) and "no fill". */
    public static final int ERROR_SDK_DISABLED = -22;
    public static final int ERROR_NO_FILL = 204;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AppLovinSdk.MAIN.post(() -> {
            if (!sdk.isSdkInitialized()) {
                listener.failedToReceiveAd(ERROR_SDK_DISABLED);
            } else if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(ERROR_NO_FILL);
            } else {
                listener.adReceived(() -> zoneId);
            }
        });
    }
}
