/*
 * Classifies the device's current connection through a lazily created singleton. getNetState
 * returns NONE, WIFI, MOBILE or OTHER from the active NetworkInfo, and isNetworkAvailable is true
 * for any state but NONE.
 */
package com.adsdk.base.core.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's active network from ConnectivityManager.
 */
public class NetStateUtils {
    public static volatile NetStateUtils instance;

    public static NetStateUtils getInstance() {
        if (instance == null) {
            synchronized (NetStateUtils.class) {
                if (instance == null) {
                    instance = new NetStateUtils();
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        return getNetState(context) != NetState.NONE;
    }

    public NetState getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected, such as one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.WIFI;
        }
        // Any connected type besides Wi-Fi and mobile, for example Ethernet, becomes OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetState.MOBILE : NetState.OTHER;
    }
}
