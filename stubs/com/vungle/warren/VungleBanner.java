// Stand-in for Vungle's VungleBanner (the ad network can't be had here): the banner view; it starts
// playing (reported to its callback) when it comes on screen, and destroyAd ends it.
package com.vungle.warren;

import android.widget.FrameLayout;
import android.widget.TextView;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean started;
    private boolean destroyed;

    VungleBanner(String placementId, PlayAdCallback callback) {
        super(Vungle.appContext);
        this.placementId = placementId;
        this.callback = callback;
        TextView creative = new TextView(getContext());
        creative.setText("Ad " + placementId);
        addView(creative);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started && !destroyed && callback != null) {
            started = true;
            callback.onAdStart(placementId);
        }
    }

    public void destroyAd() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        removeAllViews();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (started && callback != null) {
            callback.onAdEnd(placementId, false, false);
        }
    }
}
