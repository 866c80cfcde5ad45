// Stand-in for TopOn's ATNativeBannerSize (the TopOn SDK can't be had here).
package com.anythink.nativead.banner.api;

public enum ATNativeBannerSize {
    BANNER_SIZE_320x50
}
