// Stand-in for TopOn's NativeAd (the TopOn SDK can't be had here): renders its ad with the app's
// renderer; once prepared on screen it reports an impression, and a tap on a clickable view a
// click.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private final CustomNativeAd ad;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(String placementId, CustomNativeAd ad) {
        this.placementId = placementId;
        this.ad = ad;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Kept but never called by this stub, so close-button clicks are not reported.
     */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        // The network type is always 0 here, not the one of the network that served the ad.
        View adView = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(adView, ad);
        view.removeAllViews();
        view.addView(adView);
    }

    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        ATAdInfo info = new ATAdInfo(placementId);
        ad.setClickListener(() -> {
            if (eventListener != null) {
                eventListener.onAdClicked(view, info);
            }
        });
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(v -> ad.notifyAdClicked());
            }
        }
        ad.prepare(view, clickViews, layoutParams);
        ATSDK.MAIN.post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(view, info);
            }
        });
    }
}
