// Stand-in for AppLovin MAX's ad serving (the AppLovin SDK can't be had here): a request is
// answered only after the SDK is initialized, and only for an ad unit id.
package com.applovin.mediation.ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;

final class StandInMax {
    /** MAX's "no fill" and "SDK not initialized" codes. */
    static final int ERROR_NO_FILL = 204;
    static final int ERROR_NOT_INITIALIZED = -5603;

    private StandInMax() {
    }

    /** 0 when the unit can be served, else the error code. */
    static int check(String adUnitId) {
        AppLovinSdk sdk = AppLovinSdk.peek();
        if (sdk == null || !sdk.isInitialized()) {
            return ERROR_NOT_INITIALIZED;
        }
        return TextUtils.isEmpty(adUnitId) ? ERROR_NO_FILL : 0;
    }

    static MaxAd ad(String adUnitId) {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getNetworkName() {
                return "AppLovin";
            }
        };
    }
}
