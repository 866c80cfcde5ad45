// Stand-in for AppLovin's AppLovinSdkConfiguration (the AppLovin SDK can't be had here).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
