/*
 * Singleton bridge to VunglePlugin for interstitial, rewarded and banner ads. Interstitial and
 * banner events go through two stored callbacks. Load results reach only the matching callback,
 * but display events from the shared showListener fan out to both. Rewarded ads skip this state
 * and pass the caller's listeners straight to the plugin. initVungle starts the SDK and only logs
 * the outcome, so no callback hears about it.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.utils.PhoneUtils;
import com.velberia.plugin.ads.VunglePlugin;
import com.welrevio.client.api.callback.IAdInitListener;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class VungleApi {
    private static final String TAG = "VungleApi";

    /**
     * Gets interstitial load results and, through showListener, shown, show-failed and click
     * events. When it is null those events are dropped.
     */
    private IAdShowListener mInterstitaliCallback;

    /**
     * Gets banner load results and, through showListener, the same display events as the
     * interstitial callback. When it is null they are dropped.
     */
    private IAdShowListener mBannerCallback;

    /**
     * Shared show listener handed to the plugin for interstitial and banner displays. It forwards
     * shown, show-failed and clicked events to each non-null stored callback, so a banner event
     * also reaches the interstitial callback and the reverse. Load, leave-app, close and reward
     * events stop here.
     */
    private IAdShowListener showListener = new IAdShowListener() {
        @Override
        public void onAdLoaded(String adType, String placementId) {
            // do nothing
        }

        @Override
        public void onAdLoadFailed(String adType, String placementId, int reason, String message) {
            // do nothing
        }

        @Override
        public void onAdShown(String adType, String placementId) {
            SGLog.i("onAdShown: " + placementId);
            SGLog.d("onAdShowFailed " + adType + "  " + placementId);
            if(mBannerCallback != null){
                mBannerCallback.onAdShown(adType, placementId);
            }
            if(mInterstitaliCallback != null){
                mInterstitaliCallback.onAdShown(adType, placementId);
            }
        }

        @Override
        public void onAdShowFailed(String adType, String placementId, String message) {
            SGLog.i("onAdShowFailed: " + message);
            SGLog.d("onAdShowFailed " + placementId + "  " + message);
            if(mBannerCallback != null){
                mBannerCallback.onAdShowFailed(adType, placementId, message);
            }
            if(mInterstitaliCallback != null){
                mInterstitaliCallback.onAdShowFailed(adType, placementId, message);
            }
        }

        @Override
        public void onAdClicked(String adType, String placementId) {
            Log.d(TAG, "onAdClicked: ");
            if(mBannerCallback != null){
                mBannerCallback.onAdClicked(adType, placementId);
            }
            if(mInterstitaliCallback != null){
                mInterstitaliCallback.onAdClicked(adType, placementId);
            }
        }

        @Override
        public void onAdLeftApplication(String adType, String placementId) {
            // no callback
        }

        @Override
        public void onAdClosed(String adType, String placementId) {
            // no callback
        }

        @Override
        public void onAdHadRewared(String adType, String placementId, String rewardInfo) {
            // no callback
        }
    };

    private VungleApi(){
    }

    public static VungleApi getInstance(){
        return VungleApiHelper.INSTANCE;
    }

    public void initVungle(Context context, String appid){
        VunglePlugin.initVungle(context, appid, new IAdInitListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "vungle init success");
            }

            @Override
            public void onInitFaiel(int reason, String message) {
                // Only the reason code is logged; the failure message is discarded.
                Log.d(TAG, "vungle init failed for " + reason);
            }
        });
    }

    /**
     * The load and show listeners read this field when an event arrives, not when the load starts.
     * Replacing it therefore redirects later events of an ad that is already loading.
     */
    public void setInterstitaliCallback(IAdShowListener mInterstitaliCallback) {
        this.mInterstitaliCallback = mInterstitaliCallback;
    }

    public void setBannerCallback(IAdShowListener mBannerCallback) {
        this.mBannerCallback = mBannerCallback;
    }

    public void loadInterstitialAd(final String adid){
        // The anonymous listener captures adid so that the result names the requested placement.
        VunglePlugin.loadAd(adid, new IAdLoadListener() {
            @Override
            public void onAdLoaded(String adType) {
                Log.d(TAG, "loadInterstitialAd on loaded.");
                if(mInterstitaliCallback != null){
                    mInterstitaliCallback.onAdLoaded(adid, adType);
                }
            }

            @Override
            public void onAdFailedToLoad(int reason, String message) {
                Log.d(TAG, "loadInterstitialAd ads load failed for " + reason);
                if(mInterstitaliCallback!= null){
                    mInterstitaliCallback.onAdLoadFailed(adid, message, reason, "onAdFailedToLoad");
                }
            }
        });
    }

    public void showInterstitialAd(String adid){
        // Uses the shared showListener, so display events reach mInterstitaliCallback and, if it
        // is set, mBannerCallback too.
        VunglePlugin.showAd(adid, showListener);
    }

    public void loadRewardAd(String adid, IAdLoadListener listener){
        VunglePlugin.loadAd(adid, listener);
    }

    /**
     * listener may be the one KSRewardAd stores, which is null until setRewardCallback has run.
     */
    public void showRewardAd(String adid, IAdShowListener listener){
        VunglePlugin.showAd(adid, listener);
    }

    public void loadBannerAd(final String adid){
        VunglePlugin.loadBannerAd(adid, new IAdLoadListener() {
            @Override
            public void onAdLoaded(String adType) {
                Log.d(TAG, "banner loaded " + adType);
                if(mBannerCallback != null){
                    // Banner load results report the literal network name Vungle in place of the
                    // plugin's ad type.
                    mBannerCallback.onAdLoaded(adid, "Vungle");
                }
            }

            @Override
            public void onAdFailedToLoad(int reason, String message) {
                Log.d(TAG, message + " banner load failed " + reason);
                if(mBannerCallback != null){
                    mBannerCallback.onAdLoadFailed(adid, "Vungle", reason, "onAdFailedToLoad");
                }
            }
        });
    }

    /**
     * When no container is given, this creates a fixed 320 by 50 dp FrameLayout, converted to
     * pixels with PhoneUtils.dip2px, placed by gravity and added over the activity's content.
     * Every call without a ViewGroup adds another container, while a caller-supplied ViewGroup is
     * used as is.
     */
    public void showBannerAd(Activity activity, String adid, int gravity, ViewGroup viewGroup){
        ViewGroup myGroup = viewGroup;
        if(myGroup == null){
            myGroup = new FrameLayout(activity);
            int width = PhoneUtils.dip2px(activity, 320.0F);
            int height = PhoneUtils.dip2px(activity, 50.0F);
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, height);
            lps.gravity = gravity;
            activity.addContentView(myGroup, lps);
        }

        // Banner display events go through showListener, so the banner and interstitial callbacks
        // both receive them.
        VunglePlugin.showBannerAd(adid, myGroup, showListener);
    }

    public void hidenBanner(){
        VunglePlugin.destroyBanner();
    }

    public boolean isAdReady(String adId) {
        // KSRewardAd.isReady calls this for rewarded placements; the answer comes straight from
        // the plugin for the given id.
        return VunglePlugin.isReady(adId);
    }

    /**
     * Holder class; the JVM initializes it once, on the first getInstance call.
     */
    private static class VungleApiHelper{
        private static VungleApi INSTANCE = new VungleApi();
    }
}
