// Stand-in for Vungle's AdConfig (the ad network can't be had here): the play options and the
// banner sizes.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER
    }
}
