// Stand-in for the AdMob SDK's LoadAdError (old API; the ad network can't be had here).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }
}
