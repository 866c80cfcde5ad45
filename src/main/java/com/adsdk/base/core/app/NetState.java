package com.adsdk.base.core.app;

/**
 * The kind of network the device is on.
 */
public enum NetState {
    NONE, WIFI, MOBILE, OTHER
}
