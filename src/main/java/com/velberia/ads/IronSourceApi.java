/*
 * Singleton wrapper that keeps the IronSourcePlugin instance fetched at construction and forwards
 * lifecycle, rewarded, interstitial and banner calls to it. Rewarded and interstitial events
 * arrive through listeners set on the plugin beforehand. loadRewarAd adapts the rewarded listener
 * so load results reach an IAdLoadListener, and showReward installs the caller's listener through
 * the same setter. Interstitial loading has no callback, and banners are shown into a container
 * the caller supplies or one built here.
 */
package com.velberia.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.inner.PluginConst;
import com.velberia.ads.utils.PhoneUtils;
import com.velberia.plugin.ads.IronSourcePlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class IronSourceApi {
    private static final String TAG = "IronSourceApi";
    /**
     * Fetched once in the private constructor; every method goes through this reference.
     */
    private IronSourcePlugin ironSource;

    private IronSourceApi() {
        ironSource = IronSourcePlugin.getInstance();
    }

    private static class ISHelper {
        private static IronSourceApi INSTANCE = new IronSourceApi();
    }

    public static IronSourceApi getInstance() {
        return ISHelper.INSTANCE;
    }

    public void initIronsource(Activity activity, String ironsourceUniondId) {
        ironSource.initIronSource(activity, ironsourceUniondId);
    }

    /**
     * onResume and onPause pass the host Activity's resume and pause through to the plugin.
     */
    public void onResume(Activity activity) {
        ironSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        ironSource.onPause(activity);
    }

    /*********** RewardAd Method ***************************/

    public boolean isRewardReady() {
        return ironSource.isRewardedVideoReady();
    }

    /**
     * Starts no load itself: it only installs a rewarded listener that relays load events to
     * loadListener tagged PluginConst.PLUGIN_IS, so a failure with errCode 3 becomes
     * onAdFailedToLoad(3, PLUGIN_IS). Show, close, reward, click and leave events are ignored, and
     * a null loadListener drops load events too.
     */
    public void loadRewarAd(final IAdLoadListener loadListener) {
        setRewardLister(new IAdShowListener() {
            @Override
            public void onAdLoaded(String union, String packagename) {
                SGLog.i("reward onAdLoaded");
                if (loadListener != null) {
                    loadListener.onAdLoaded(PluginConst.PLUGIN_IS);
                }
            }

            @Override
            public void onAdLoadFailed(String union, String packagename, int errCode, String msg) {
                SGLog.i("reward onAdLoadFailed" + errCode);
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errCode, PluginConst.PLUGIN_IS);
                }
            }

            @Override
            public void onAdShown(String union, String packagename) {

            }

            @Override
            public void onAdShowFailed(String union, String packagename, String msg) {

            }

            @Override
            public void onAdClosed(String union, String packagename) {

            }

            @Override
            public void onAdHadRewared(String union, String packagename, String scene) {

            }

            @Override
            public void onAdClicked(String union, String packagename) {

            }

            @Override
            public void onAdLeftApplication(String union, String packagename) {

            }
        });
    }

    /**
     * 提前设置callback
     */
    public void setRewardLister(IAdShowListener listener) {
        ironSource.setRewardListiner(listener);
    }

    /**
     * The caller's listener is set before showing so show and reward events reach it; it goes
     * through the same setter that loadRewarAd uses.
     */
    public void showReward(String ironsourceUnionId, IAdShowListener listener) {
        setRewardLister(listener);
        ironSource.showReward(ironsourceUnionId);
    }

    /************** Interstitial method **********************/
    public boolean isInterstitialReady() {
        return ironSource.isInterstitialReady();
    }

    /**
     * 提前设置callback
     */
    public void setInterstialLister(IAdShowListener listener) {
        ironSource.setInterstialListiner(listener);
    }

    /**
     * 异步的load广告，没有回调
     * 广告状态采用插屏的isInterstitialReady（）判断
     */
    public void loadInterstital() {
        ironSource.loadInterstitial();
    }

    /**
     * Showing takes a unit id, although isInterstitialReady takes none.
     */
    public void showInterstitial(String ironsourceUnionId) {
        ironSource.showInterstitial(ironsourceUnionId);
    }

    /********************** banner 暂无load回调 **************************/
    public void hidenBanner() {
        ironSource.hidenBanner();
    }
    public void setBannerLister(IAdShowListener listener) {
        ironSource.setBannerListiner(listener);
    }

    public void loadBanner(Activity activity, String ironsourceUnionId) {
        ironSource.loadBanner(activity, ironsourceUnionId);
    }

    public void showBanner(Activity activity, String ironsourceUnionId, int gravity, ViewGroup parentView) {
        // A null parentView gets a new FrameLayout added to the activity at the given gravity,
        // sized by PhoneUtils.dip2px from 320 by 50 as in FbAudienceApi; every such call adds
        // another one.
        if (parentView == null) {
            parentView = new FrameLayout(activity);
            int width = PhoneUtils.dip2px(activity, 320.0F);
            int height = PhoneUtils.dip2px(activity, 50.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = gravity;
            activity.addContentView(parentView, layoutParams);
        }
        ironSource.showLBanner(activity, ironsourceUnionId, parentView);
    }
}
