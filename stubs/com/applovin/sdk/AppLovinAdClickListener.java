// Stand-in for AppLovin's AppLovinAdClickListener (the AppLovin SDK can't be had here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
