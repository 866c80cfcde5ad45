// Stand-in for Unity Ads' UnityBanners (the ad network can't be had here): one banner at a time;
// a load hands its view to the banner listener once Unity Ads is initialized, destroy unloads it.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityBannerListener listener;
    private static String placementId;
    private static View banner;
    private static BannerPosition position = BannerPosition.BOTTOM_CENTER;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void loadBanner(Activity activity, String placement) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!UnityAds.isInitialized()) {
                listener.onUnityBannerError("Unity Ads is not initialized");
                return;
            }
            // The banner here is a TextView naming the placement, made at once, whereas Unity
            // Banners fetches an ad creative from the network.
            TextView view = new TextView(activity);
            view.setText("Ad " + placement);
            placementId = placement;
            banner = view;
            listener.onUnityBannerLoaded(placement, view);
        });
    }

    public static void destroy() {
        if (banner == null) {
            return;
        }
        String unloaded = placementId;
        banner = null;
        placementId = null;
        if (listener != null) {
            listener.onUnityBannerUnloaded(unloaded);
        }
    }
}
