// Stand-in for TopOn's ATAdInfo (the TopOn SDK can't be had here): which placement and source
// served an ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return placementId + "-source";
    }

    public int getAdNetworkType() {
        return 0;
    }
}
