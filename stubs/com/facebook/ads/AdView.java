// Stand-in for Facebook Audience Network's banner AdView (the ad network can't be had here): loads when
// asked and reports to the listener of the load; a loaded banner on screen logs an impression.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Loads without any network: a placement that passes the initialize and non-empty checks gets a
 * TextView creative, reported on the main thread. The AdSize is kept but never applied, unlike the
 * SDK, which sizes the banner by it.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener listener);

        AdViewLoadConfig build();
    }

    private static final class Config implements AdViewLoadConfig, AdViewLoadConfigBuilder {
        AdListener listener;

        @Override
        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public AdViewLoadConfig build() {
            return this;
        }
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new Config();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = ((Config) config).listener;
        AdError error = destroyed ? new AdError(AdError.INTERNAL_ERROR_CODE, "Ad was destroyed") : AudienceNetworkAds.check(placementId);
        AudienceNetworkAds.MAIN.post(() -> {
            if (error == null) {
                loaded = true;
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("Ad " + placementId);
                addView(creative);
            }
            if (listener != null) {
                if (error != null) {
                    listener.onError(this, error);
                } else {
                    listener.onAdLoaded(this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
    }
}
