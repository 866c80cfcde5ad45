// Stand-in for Facebook Audience Network's RewardedVideoAd (the ad network can't be had here): loads when
// asked; show plays the video to its end and closes it, each reported to the listener of the
// load; one load shows once.
package com.facebook.ads;

import android.content.Context;

/**
 * Show plays nothing: it posts impression, completed and closed at once on the main thread, so
 * completion is always reported, unlike the SDK, where it needs the video watched to its end; one
 * load allows one show.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface RewardedVideoLoadAdConfig {
    }

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener);

        RewardedVideoLoadAdConfig build();
    }

    private static final class Config implements RewardedVideoLoadAdConfig, RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdListener listener;

        @Override
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new Config();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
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
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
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
