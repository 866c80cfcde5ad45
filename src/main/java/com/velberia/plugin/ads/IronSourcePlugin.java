/*
 * Wraps the IronSource mediation SDK in one eagerly created instance. Rewarded and interstitial
 * state lives inside the SDK and is queried through it; the instance itself holds only the current
 * banner layout and the banner listener. Call initIronSource with an Activity and app key, forward
 * the Activity's onResume and onPause, register listeners, then load and show. SDK callbacks are
 * forwarded to IAdShowListener with the tag "IronSource". Where a callback gives no placement, a
 * fixed placeholder string is sent in its place.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class IronSourcePlugin {


    /**
     * The current banner layout. It is null before loadBanner and again after hidenBanner destroys
     * a visible banner.
     */
    private IronSourceBannerLayout baner;
    /**
     * Read when each banner callback fires, so it can be set before or after loadBanner.
     */
    private IAdShowListener mBannerListiner;
    private final static String TAG = "IronSourcePlugin";
    /**
     * Created when the class loads. The private constructor makes getInstance the only way to
     * reach it.
     */
    private static IronSourcePlugin ironSourcePlugin = new IronSourcePlugin();

    private IronSourcePlugin() {
    }

    public static IronSourcePlugin getInstance() {
        return ironSourcePlugin;
    }


    /**
     * A null activity or empty app key is logged and the SDK is not initialized. Otherwise the SDK
     * is initialized for the listed ad units, and its integration helper then checks the setup
     * against the given activity.
     */
    public void initIronSource(Activity activity, String appkey) {
        if (activity == null || TextUtils.isEmpty(appkey)) {
            SGLog.e("initIronSource: The activity or appkey can't be null");
            return;
        }
        IronSource.init(activity, appkey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IntegrationHelper.validateIntegration(activity);
    }


    /**
     * Forwards the Activity's resume to the SDK. A null activity is logged and skipped.
     */
    public void onResume(Activity activity) {
        if (activity == null) {
            SGLog.e("onResume:the activit can't be null");
            return;
        }
        IronSource.onResume(activity);
    }

    /**
     * Forwards the Activity's pause to the SDK. A null activity is logged and skipped.
     */
    public void onPause(Activity activity) {
        if (activity == null) {
            SGLog.e("onPause:the activit can't be null");
            return;
        }
        IronSource.onPause(activity);
    }


    /**
     * Rewared ads
     **/
    public boolean isRewardedVideoReady() {
        // Asks the SDK directly, because this class keeps no rewarded state of its own.
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Registers an SDK-wide rewarded listener that replaces any earlier one. showListener is
     * captured by the anonymous class. If it is null, events are only logged.
     */
    public void setRewardListiner(final IAdShowListener showListener) {

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                SGLog.i("onRewardedVideoAdOpened: ");
                if (showListener != null) {
                    // The opened callback carries no Placement, so a fixed placeholder is reported
                    // as the placement.
                    showListener.onAdShown("ir not return", "IronSource");
                }
            }

            /*
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                SGLog.i("onRewardedVideoAdClosed: ");
                if (showListener != null) {
                    showListener.onAdClosed("ir not return", "IronSource");
                }
            }

            /*
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are available.
             *          You can then show the video by calling showRewardedVideo().
             *          Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                SGLog.i("onRewardedVideoAvailabilityChanged: " + available);
                // Availability stands in for load results. For example, available=false is
                // reported as onAdLoadFailed with code -1 and a fixed message.
                if (available) {
                    if (showListener != null) {
                        showListener.onAdLoaded("ir not return", "IronSource");
                    }
                } else {
                    if (showListener != null) {
                        showListener.onAdLoadFailed("ir not return", "IronSource", -1, "onRewardedVideoAvailabilityChanged false");
                    }
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
                SGLog.i("onRewardedVideoAdStarted: ");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                SGLog.i("onRewardedVideoAdEnded: ");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                SGLog.i("onRewardedVideoAdRewarded ");
                SGLog.d("onRewardedVideoAdRewarded " + placement.getPlacementName());
                if (showListener != null) {
                    // The placement name and reward name both come from the Placement the SDK
                    // passes in.
                    showListener.onAdHadRewared(placement.getPlacementName(), "IronSource", placement.getRewardName());
                }
            }

            /*
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                SGLog.i("onRewardedVideoAdShowFailed " + error.getErrorCode());
                if (showListener != null) {
                    showListener.onAdShowFailed("no", "IronSource", error.getErrorMessage());
                }
            }

            /*
             * Invoked when the end user clicked on the RewardedVideo ad
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                SGLog.i(" onRewardedVideoAdClicked: ");
                SGLog.d(" onRewardedVideoAdClicked: " + placement);
                if (showListener != null) {
                    showListener.onAdClicked(placement.getPlacementName(), "IronSource");
                }
            }

        });
    }


    /**
     * A null or empty name shows the ad on the SDK's default placement; otherwise the named
     * placement is used. When no video is available the call only logs, and the listener gets no
     * callback.
     */
    public void showReward(String placementName) {

        if (isRewardedVideoReady()) {
            if (TextUtils.isEmpty(placementName)) {
                IronSource.showRewardedVideo();
            } else {
                IronSource.showRewardedVideo(placementName);
            }
        } else {
            SGLog.i("ironsource rewared not ready yet");
        }

    }


    /****
     * interstitial ads
     ****/

    public boolean isInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    /**
     * The result of the load arrives through the listener registered by setInterstialListiner, not
     * as a return value.
     */
    public void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * Follows the same rules as showReward: an empty name means the default placement, and a call
     * made while not ready only logs.
     */
    public void showInterstitial(String placementName) {
        if (isInterstitialReady()) {
            if (TextUtils.isEmpty(placementName)) {
                IronSource.showInterstitial();
            } else {
                IronSource.showInterstitial(placementName);
            }
        } else {
            SGLog.i("ironsource Interstitial not ready yet");
        }

    }


    /**
     * Registers an SDK-wide interstitial listener that replaces any earlier one. None of these
     * callbacks carries a placement, so "no" is reported as the placement throughout.
     */
    public void setInterstialListiner(final IAdShowListener showListener) {

        IronSource.setInterstitialListener(new InterstitialListener() {
            /*
             * Invoked when Interstitial ad has loaded successfully
             */
            @Override
            public void onInterstitialAdReady() {
                SGLog.i("ironsource onInterstitialAdReady");
                if (showListener != null) {
                    showListener.onAdLoaded("no", "IronSource");
                }
            }

            /*
             * Invoked when Interstitial ad failed to load
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                SGLog.i("ironsource onInterstitialAdLoadFailed " + error.getErrorCode() + error.getErrorMessage());
                if (showListener != null) {
                    showListener.onAdLoadFailed("no", "IronSource", error.getErrorCode(), error.getErrorMessage());
                }
            }

            /*
             * Invoked when the Interstitial Ad Unit has opened
             **/
            @Override
            public void onInterstitialAdOpened() {
                SGLog.i("ironsource onInterstitialAdOpened");
            }

            /*
             * Invoked when the Interstitial Ad Unit has closed
             **/
            @Override
            public void onInterstitialAdClosed() {
                SGLog.i("ironsource onInterstitialAdClosed");
                if (showListener != null) {
                    showListener.onAdClosed("no", "IronSource");
                }
            }

            /*
             * Invoked when the Interstitial ad was shown.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
                SGLog.i("ironsource onInterstitialAdShowSucceeded");
                if (showListener != null) {
                    showListener.onAdShown("no", "IronSource");
                }
            }

            /*
             * Invoked when the ad fails to show.
             * @param error - An object which represents the reason of showInterstitial failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                SGLog.i("ironsource onInterstitialAdShowFailed" + error.getErrorCode());
                if (showListener != null) {
                    // The error code and message are joined into the single reason string the
                    // listener accepts.
                    showListener.onAdShowFailed("no", "IronSource", error.getErrorCode() + error.getErrorMessage());
                }

            }

            /*
             * Invoked when end user clicked on the interstitial ad
             **/
            @Override
            public void onInterstitialAdClicked() {
                SGLog.i("ironsource onInterstitialAdClicked");
                if (showListener != null) {
                    showListener.onAdClicked("no", "IronSource");
                }

            }
        });
    }


    /****
     *
     * Banner ads
     *
     * ****/
    public void loadBanner(Activity activity, final String placeName) {
        // Any earlier layout is destroyed first, so at most one banner layout is held at a time.
        // An empty placeName loads the default placement.
        if (baner != null) {
            IronSource.destroyBanner(baner);
        }
        baner = IronSource.createBanner(activity, ISBannerSize.BANNER);

        if (TextUtils.isEmpty(placeName)) {
            IronSource.loadBanner(baner);
        } else {
            IronSource.loadBanner(baner, placeName);
        }

        // The callbacks report the placeName captured at load time, except screen-presented, which
        // reports an empty placement.
        baner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                SGLog.i("onBannerAdLoaded");
                if (mBannerListiner != null) {
                    mBannerListiner.onAdLoaded(placeName, "IronSource");
                }
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                SGLog.e("onBannerAdLoadFailed :" + ironSourceError.getErrorCode() + ironSourceError.getErrorMessage());
                if (mBannerListiner != null) {
                    mBannerListiner.onAdLoadFailed(placeName, "IronSource", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }
            }

            @Override
            public void onBannerAdClicked() {
                SGLog.i("onBannerAdClicked");
                if (mBannerListiner != null) {
                    mBannerListiner.onAdClicked(placeName, "IronSource");
                }

            }

            @Override
            public void onBannerAdScreenPresented() {
                SGLog.i("onBannerAdScreenPresented");
                if (mBannerListiner != null) {
                    mBannerListiner.onAdShown("", "IronSource");
                }
            }

            @Override
            public void onBannerAdScreenDismissed() {
                SGLog.i("onBannerAdScreenDismissed");
            }

            @Override
            public void onBannerAdLeftApplication() {
                SGLog.i("onBannerAdLeftApplication");
                if (mBannerListiner != null) {
                    mBannerListiner.onAdLeftApplication(placeName, "IronSource");
                }
            }
        });
    }

    /**
     * If no banner exists yet, one is loaded first, so the banner may be shown before its load
     * completes. nativeLayout must be non-null.
     */
    public void showLBanner(Activity activity, String placeName, ViewGroup nativeLayout) {
        if (baner == null) {
            loadBanner(activity, placeName);
        }
        if (baner == null) {
            SGLog.e("banner not ready yet.");
            return;
        }
        // The banner is detached from any earlier parent first, because adding a view that already
        // has a parent throws IllegalStateException.
        if (baner.getParent() instanceof ViewGroup) {
            ((ViewGroup) baner.getParent()).removeView(baner);
        }
        // Clearing the container makes the banner its only child.
        nativeLayout.removeAllViews();
        nativeLayout.addView(baner);
        baner.setVisibility(View.VISIBLE);


    }

    /**
     * Destroys the banner only while it is visible. baner is cleared afterwards, so a later
     * showLBanner calls loadBanner again.
     */
    public void hidenBanner() {
        if (baner != null) {
            if (baner.getVisibility() == View.VISIBLE) {
                IronSource.destroyBanner(baner);
                baner = null;
            }
        }
    }

    /**
     * Sets the banner listener. It can be called before or after loadBanner, since each callback
     * reads this field when it fires.
     */
    public void setBannerListiner(IAdShowListener listiner) {
        mBannerListiner = listiner;
    }


}
