// Stand-in for Facebook Audience Network's InterstitialAd (the ad network can't be had here): loads when
// asked; show displays the ad and dismisses it, each reported to the listener of the load; one
// load shows once.
package com.facebook.ads;

import android.content.Context;

/**
 * Show opens no screen: it posts displayed, impression and dismissed at once on the main thread,
 * unlike the SDK, where dismissal waits for the user to close the ad; a show without a fresh load
 * returns false.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }

    private static final class Config implements InterstitialLoadAdConfig, InterstitialAdLoadConfigBuilder {
        InterstitialAdListener listener;

        @Override
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public InterstitialLoadAdConfig build() {
            return this;
        }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new Config();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = ((Config) config).listener;
        AdError error = destroyed ? new AdError(AdError.INTERNAL_ERROR_CODE, "Ad was destroyed") : AudienceNetworkAds.check(placementId);
        AudienceNetworkAds.MAIN.post(() -> {
            if (error == null) {
                loaded = true;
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

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.MAIN.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
