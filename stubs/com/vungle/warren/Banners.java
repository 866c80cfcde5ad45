// Stand-in for Vungle's Banners (the ad network can't be had here): a banner placement loads when
// asked (after init) and a loaded one is handed out once as a view that starts when shown.
package com.vungle.warren;

import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Banners {
    private static final Set<String> LOADED = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.MAIN.post(() -> {
            VungleException error = Vungle.check(placementId);
            if (error != null) {
                callback.onError(placementId, error);
                return;
            }
            LOADED.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return !TextUtils.isEmpty(placementId) && LOADED.contains(placementId);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!LOADED.remove(placementId)) {
            return null;
        }
        return new VungleBanner(placementId, callback);
    }
}
