// Stand-in for the AdMob SDK's InitializationStatus (the ad network can't be had here).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
