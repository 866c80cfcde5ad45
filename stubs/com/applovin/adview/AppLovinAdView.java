// Stand-in for AppLovin's banner AppLovinAdView (the AppLovin SDK can't be had here): loads the
// zone's next ad through the ad service and reports it; a loaded banner on screen reports it was
// displayed; destroy ends it.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Ad view whose size argument and click and event listeners are ignored; its creative is a text
 * view naming the zone rather than one served by AppLovin.
 */
public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void loadNextAd() {
        if (destroyed) {
            return;
        }
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                if (destroyed) {
                    return;
                }
                ad = received;
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("Ad " + zoneId);
                addView(creative);
                if (loadListener != null) {
                    loadListener.adReceived(received);
                }
                if (isAttachedToWindow() && displayListener != null) {
                    displayListener.adDisplayed(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && !destroyed && displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        removeAllViews();
        if (ad != null && displayListener != null) {
            displayListener.adHidden(ad);
        }
    }
}
