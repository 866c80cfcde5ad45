// Stand-in for TopOn's ATNativeBannerConfig (the TopOn SDK can't be had here).
package com.anythink.nativead.banner.api;

public class ATNativeBannerConfig {
    public ATNativeBannerSize bannerSize;
}
