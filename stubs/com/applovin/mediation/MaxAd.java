// Stand-in for AppLovin MAX's MaxAd (the AppLovin SDK can't be had here).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();
}
