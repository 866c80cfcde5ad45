// Stand-in for AppLovin MAX's banner MaxAdView (the AppLovin SDK can't be had here): loads its ad
// unit when asked; once loaded and put on screen it reports a display.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean loaded;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        int error = StandInMax.check(adUnitId);
        AppLovinSdk.MAIN.post(() -> {
            if (error == 0) {
                loaded = true;
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("Ad " + adUnitId);
                addView(creative);
            }
            if (listener != null) {
                if (error != 0) {
                    listener.onAdLoadFailed(adUnitId, error);
                } else {
                    listener.onAdLoaded(StandInMax.ad(adUnitId));
                }
            }
        });
    }

    /**
     * Unlike MAX, which reloads the banner on a timer while auto-refresh is on, this stub only
     * stores the flag and never refreshes.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onAdDisplayed(StandInMax.ad(adUnitId));
        }
    }
}
