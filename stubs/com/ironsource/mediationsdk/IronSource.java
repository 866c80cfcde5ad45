// Stand-in for IronSource's IronSource facade (the IronSource SDK can't be had here): after init
// with an app key the rewarded video loads by itself and reports its availability; interstitials
// and banners load when asked; shows report open, reward and close through the listeners set.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** IronSource's codes for "not initialized" and "no ads to show". */
    private static final int ERROR_NOT_INITIALIZED = 508;
    private static final int ERROR_NO_ADS = 509;

    private static volatile String appKey;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        IronSource.appKey = appKey;
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                loadRewardedVideo();
            }
        }
    }

    private static void loadRewardedVideo() {
        MAIN.post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    /**
     * Does nothing here, unlike the SDK, which turns adapter debug logging on or off.
     */
    public static void setAdaptersDebug(boolean enabled) {
    }

    /**
     * This and onPause are empty here, while the SDK follows the activity's lifecycle through
     * them.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (appKey != null) {
                interstitialReady = true;
            }
            if (interstitialListener != null) {
                if (appKey == null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "init() must be called first"));
                } else {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        // The placement name is ignored here; the SDK shows the ad under that placement's
        // settings.
        showInterstitial();
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            MAIN.post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_ADS, "no ads to show"));
                }
            });
            return;
        }
        interstitialReady = false;
        MAIN.post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        // Never capped in this stub, whereas the SDK applies the placement's capping rules.
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        showRewardedVideo();
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            MAIN.post(() -> {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS, "no ads to show"));
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        MAIN.post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                // The reward is fixed at one coin on a default placement, not the placement's
                // configured reward.
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "coins", 1));
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
            loadRewardedVideo();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        loadBanner(layout, "DefaultBanner");
    }

    public static void loadBanner(IronSourceBannerLayout layout, String placementName) {
        MAIN.post(() -> {
            if (layout.listener == null) {
                return;
            }
            if (appKey == null || layout.destroyed) {
                layout.listener.onBannerAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "banner can't load"));
                return;
            }
            layout.removeAllViews();
            // A text view naming the placement stands in for the banner creative.
            TextView creative = new TextView(layout.getContext());
            creative.setText("Ad " + placementName);
            layout.addView(creative);
            layout.listener.onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroyed = true;
        layout.removeAllViews();
    }
}
