// Stand-in for AppLovin's AppLovinSdkSettings (the AppLovin SDK can't be had here).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
