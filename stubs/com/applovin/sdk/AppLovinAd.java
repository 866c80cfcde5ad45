// Stand-in for AppLovin's AppLovinAd (the AppLovin SDK can't be had here): a loaded ad of a zone.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
