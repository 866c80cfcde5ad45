/*
 * Wraps the Audience Network SDK's interstitial, banner and rewarded video ads behind static
 * methods, so the whole process shares one ad object of each kind and one listener per kind.
 * Callers set a listener, load with a placement id, then check readiness and show. Each load
 * destroys and replaces the earlier object of that kind. SDK callbacks are forwarded to the
 * matching IAdShowListener with the source tag "Fb". The listener field is read when each callback
 * fires, so a listener set after loading still receives events. onDestroy releases the ad objects.
 */
package com.velberia.plugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

/**
 * Facebook interstitial, banner, reward
 */
public class FbAudiencePlugin {
    private final static String TAG = "FbAudiencePlugin";
    /**
     * The one shared banner view. It is null until loadBannerAd creates it, and hidenBanner and
     * onDestroy set it back to null.
     */
    private static AdView mAdView;
    /**
     * Replaced on every loadInterstitialAd call, so only the most recent load can be shown.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Replaced on every loadRewardAd call, so only the most recent load can be shown.
     */
    private static RewardedVideoAd mRewardVideoAd;


    /**
     * Event sinks for each ad kind. While one is null, events of that kind are only logged.
     */
    private static IAdShowListener mInteritialListner;
    private static IAdShowListener mBannerListiner;
    private static IAdShowListener mRewaredListiner;


    /**
     * Passes the application context to the SDK, so an Activity given here is not itself handed to
     * the SDK. A null context is logged and the call does nothing.
     */
    public static void init(Context context) {

        if (context == null) {
            SGLog.e("The context can not be null!");
            return;
        }
        AudienceNetworkAds.initialize(context.getApplicationContext());
    }

    /**
     * Reports the SDK's own initialization state. Neither init nor the load methods consult it.
     */
    private static boolean isInitialize(Context context) {
        boolean isCompent = AudienceNetworkAds.isInitialized(context);
        return isCompent;
    }


    /**
     * intertial ads
     **/
    public static void setInterstitialListiner(IAdShowListener listiner) {
        mInteritialListner = listiner;
    }


    /**
     * A null or empty placement id is logged and ignored. Otherwise the earlier interstitial is
     * destroyed before the new one is built and loaded. Any exception during setup is printed and
     * swallowed, and the listener gets no callback for it.
     */
    public static void loadInterstitialAd(Context context, String placementId) {
        if (checkUnitId(placementId)) {
            return;
        }
        try {
            if (mInterstitialAd != null) mInterstitialAd.destroy();
            mInterstitialAd = new InterstitialAd(context, placementId);
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    SGLog.d("onInterstitialDisplayed");
                    if (mInteritialListner != null) {
                        // The placement id comes from the Ad object the SDK passes in, not from
                        // the loadInterstitialAd argument.
                        mInteritialListner.onAdShown(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    SGLog.d("onInterstitialDismissed");
                    if (mInteritialListner != null) {
                        mInteritialListner.onAdClosed(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    SGLog.e("onError:" + ad.getPlacementId() + " code: " + adError.getErrorCode()+adError.getErrorMessage());
                    if (mInteritialListner != null) {
                        // Every SDK error for this interstitial reaches the listener as a load
                        // failure, carrying the SDK's error code and message.
                        mInteritialListner.onAdLoadFailed(ad.getPlacementId(), "Fb", adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    SGLog.d("onAdLoaded:" + ad.getPlacementId());
                    if (mInteritialListner != null) {
                        mInteritialListner.onAdLoaded(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    SGLog.d("onAdClicked:" + ad.getPlacementId());
                    if (mInteritialListner != null) {
                        mInteritialListner.onAdClicked(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Impressions are logged only and not forwarded to the listener.
                    SGLog.d("onLoggingImpression:" + ad.getPlacementId());
                }
            }).build();
            mInterstitialAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isInteritialReady() {
        // False before any load, after onDestroy, and while a load is still pending. True only
        // once the SDK reports the ad as loaded.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    public static void showInteritialAd() {
        if (isInteritialReady()) {
            mInterstitialAd.show();
        } else if (mInteritialListner != null) {
            // No loaded ad exists to supply a placement id, so the failure is reported with an
            // empty one.
            mInteritialListner.onAdShowFailed("", "Fb", "not ready");
        }
    }


    /**
     * Banner ads
     **/
    public static void setBannerListiner(IAdShowListener listiner) {
        mBannerListiner = listiner;
    }

    /**
     * A null or empty placement id is logged and ignored. Exceptions thrown while building or
     * loading the view are printed and swallowed.
     */
    public static void loadBannerAd(Context context, String placementId) {
        if (checkUnitId(placementId)) {
            return;
        }
        try {
            // Each call builds a new fixed-height banner view (BANNER_HEIGHT_50) and replaces
            // mAdView. Any earlier view is removed from its layout and destroyed.
            if (mAdView != null) {
                detachBanner();
                mAdView.destroy();
            }
            // The new view is created and loaded without being attached to any layout.
            // showBannerAd is what adds it to the screen.
            mAdView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
            AdView.AdViewLoadConfig loadAdConfig = mAdView.buildLoadAdConfig().withAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Banner errors reach the listener as load failures, carrying the SDK's code
                    // and message.
                    SGLog.e("banner onError:" + adError.getErrorCode()+adError.getErrorMessage());
                    if (mBannerListiner != null) {
                        mBannerListiner.onAdLoadFailed(ad.getPlacementId(), "Fb", adError.getErrorCode(), adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    SGLog.d("banner onAdLoaded:" + ad.getPlacementId());
                    if (mBannerListiner != null) {
                        mBannerListiner.onAdLoaded(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    SGLog.d("banner onAdClicked:" + ad.getPlacementId());
                    if (mBannerListiner != null) {
                        mBannerListiner.onAdClicked(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Impressions are logged only, and the listener receives nothing for them.
                    SGLog.d("banner onLoggingImpression:" + ad.getPlacementId());
                    if (mBannerListiner != null) {
                    }
                }
            }).build();
            mAdView.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * nativeLayout must not be null. The banner is detached from any earlier layout first, since
     * Android throws IllegalStateException when a view that already has a parent is added.
     */
    public static void showBannerAd(ViewGroup nativeLayout) {
        // The view exists from the moment loadBannerAd runs, so passing this check does not mean
        // loading has finished. A banner can be added before onAdLoaded fires.
        if (mAdView == null) {
            SGLog.e("Banner ad isn't ready");
            return;
        }
        detachBanner();
        // addView appends the banner, and any other children already in nativeLayout stay in
        // place.
        nativeLayout.addView(mAdView);
    }

    /**
     * Acts only on a visible banner: it is set to GONE, removed from its layout, destroyed and
     * released, so a new load is needed before showing again. A banner that is already
     * hidden is left as it is.
     */
    public static void hidenBanner() {
        if (mAdView != null) {
            if (mAdView.getVisibility() == View.VISIBLE) {
                mAdView.setVisibility(View.GONE);
                detachBanner();
                mAdView.destroy();
                mAdView = null;
            }
        }
    }

    /**
     * Callers must make sure mAdView is non-null. The instanceof test is false for a detached
     * view, whose parent is null, so only an attached banner is removed.
     */
    private static void detachBanner() {
        if (mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
    }

    /**
     * Rewared ads
     **/
    public static void setRewaredListiner(IAdShowListener listiner) {
        mRewaredListiner = listiner;
    }

    public static boolean isRewaredReady() {
        // Same rule as the interstitial: true only when an ad exists and the SDK reports it
        // loaded.
        return mRewardVideoAd != null && mRewardVideoAd.isAdLoaded();
    }

    /**
     * placementId is final so the completion and close callbacks, which receive no Ad object, can
     * still report it. A null or empty id is logged and ignored, and setup exceptions are printed
     * and swallowed.
     */
    public static void loadRewardAd(Context context, final String placementId) {
        if (checkUnitId(placementId)) {
            return;
        }
        try {
            if (mRewardVideoAd != null) mRewardVideoAd.destroy();
            mRewardVideoAd = new RewardedVideoAd(context, placementId);
            RewardedVideoAd.RewardedVideoLoadAdConfig rewaredConfig = mRewardVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    SGLog.d("Rewared onAdLoaded:" + ad.getPlacementId());
                    if (mRewaredListiner != null) {
                        mRewaredListiner.onAdLoaded(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    SGLog.d("Rewared onAdClicked:" + ad.getPlacementId());
                    if (mRewaredListiner != null) {
                        mRewaredListiner.onAdClicked(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onRewardedVideoCompleted() {
                    SGLog.d("Rewared onRewardedVideoCompleted");
                    if (mRewaredListiner != null) {
                        // The completion callback carries no reward details, so the reward name is
                        // passed as an empty string.
                        mRewaredListiner.onAdHadRewared(placementId, "Fb", "");
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    SGLog.d("Rewared onRewardedVideoClosed");
                    if (mRewaredListiner != null) {
                        mRewaredListiner.onAdClosed(placementId, "Fb");
                    }
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Errors reach the listener as load failures, carrying the SDK's error code
                    // and message.
                    SGLog.e("Rewarded onError:" + error.getErrorCode()+error.getErrorMessage());
                    if (mRewaredListiner != null) {
                        mRewaredListiner.onAdLoadFailed(ad.getPlacementId(), "Fb", error.getErrorCode(), error.getErrorMessage());
                    }
                }
            }).build();
            mRewardVideoAd.loadAd(rewaredConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRewaredAd() {
        if (isRewaredReady()) {
            mRewardVideoAd.show();
        } else if (mRewaredListiner != null) {
            // When no loaded rewarded ad exists, the listener gets onAdShowFailed with an empty
            // placement id.
            mRewaredListiner.onAdShowFailed("", "Fb", "not ready");
        }
    }

    /**
     * Returns true when the id should be rejected. For example, null or "" gives true, and the
     * calling load method returns early.
     */
    private static boolean checkUnitId(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            SGLog.e("Unitid is empty.");
            return true;
        }
        return false;
    }

    /**
     * Destroys every ad object that exists and resets each reference to null.
     */
    public static void onDestroy() {

        // Each destroy is guarded by a null check, so calling this before any load, or twice in a
        // row, does not call destroy on null.
        if (mInterstitialAd != null) mInterstitialAd.destroy();
        mInterstitialAd = null;
        if (mAdView != null) mAdView.destroy();
        mAdView = null;
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }
}
