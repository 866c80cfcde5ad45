// Stand-in for Facebook Audience Network's AdSize (the ad network can't be had here): the banner
// height.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
