// Stand-in for Facebook Audience Network's Ad (the ad network can't be had here): an ad of a placement.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
