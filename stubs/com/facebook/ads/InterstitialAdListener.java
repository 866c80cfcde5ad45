// Stand-in for Facebook Audience Network's InterstitialAdListener (the ad network can't be had here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
