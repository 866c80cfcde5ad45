// Stand-in for the AdMob SDK's OnInitializationCompleteListener (the ad network can't be had here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
