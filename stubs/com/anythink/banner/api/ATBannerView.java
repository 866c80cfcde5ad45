// Stand-in for TopOn's ATBannerView (the TopOn SDK can't be had here): loads its placement when
// asked; once loaded and put on screen it reports a show.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private boolean loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError error = ATSDK.check(placementId);
        ATSDK.MAIN.post(() -> {
            if (error == null) {
                loaded = true;
                removeAllViews();
                // The creative is a text view naming the placement; nothing is fetched from the
                // network, unlike TopOn.
                TextView creative = new TextView(getContext());
                creative.setText("Ad " + placementId);
                addView(creative);
            }
            if (listener != null) {
                if (error != null) {
                    listener.onBannerFailed(error);
                } else {
                    listener.onBannerLoaded();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onBannerShow(new ATAdInfo(placementId));
        }
    }
}
