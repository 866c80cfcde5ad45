// Stand-in for the AdMob SDK's AdRequest (old API; the ad network can't be had here).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
