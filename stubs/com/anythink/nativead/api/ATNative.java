// Stand-in for TopOn's ATNative (the TopOn SDK can't be had here): requests one native ad for its
// placement and hands it out once loaded.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Kept but never read by this stub.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        AdError error = ATSDK.check(placementId);
        ATSDK.MAIN.post(() -> {
            if (error != null) {
                listener.onNativeAdLoadFail(error);
                return;
            }
            // The ad is built locally with fixed texts and no images, unlike TopOn, which fetches
            // it from ad networks.
            nativeAd = new NativeAd(placementId, new CustomNativeAd() {
                @Override
                public String getTitle() {
                    return "Ad " + placementId;
                }

                @Override
                public String getDescriptionText() {
                    return "Native ad of " + placementId;
                }

                @Override
                public String getCallToActionText() {
                    return "Install";
                }

                @Override
                public String getAdFrom() {
                    return "TopOn";
                }
            });
            listener.onNativeAdLoaded();
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
