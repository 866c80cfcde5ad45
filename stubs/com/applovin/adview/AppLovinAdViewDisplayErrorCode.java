// Stand-in for AppLovin's AppLovinAdViewDisplayErrorCode (the AppLovin SDK can't be had here).
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
