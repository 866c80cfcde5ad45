// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (the AppLovin SDK can't be had here).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
