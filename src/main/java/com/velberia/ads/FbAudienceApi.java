/*
 * Singleton front for the static FbAudiencePlugin methods, covering interstitial, rewarded and
 * banner ads. Unit ids are passed only when loading, while the readiness checks and show calls
 * take no id. Callbacks are registered with the set methods, and onDestroy forwards teardown to
 * the plugin.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.utils.PhoneUtils;
import com.velberia.plugin.ads.FbAudiencePlugin;
import com.welrevio.client.api.callback.IAdShowListener;

public class FbAudienceApi {
    private static final String TAG = "FbAudienceApi";

    private FbAudienceApi() {
    }

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call.
     */
    private static class FbAudienceHelper {
        private static FbAudienceApi INSTANCE = new FbAudienceApi();
    }

    public static FbAudienceApi getInstance() {
        return FbAudienceHelper.INSTANCE;
    }

    public void initFbAudience(Context context) {
        FbAudiencePlugin.init(context);
    }

    public void setInterstitaliCallback(IAdShowListener callback) {
        FbAudiencePlugin.setInterstitialListiner(callback);
    }

    public void setBannerCallback(IAdShowListener callback) {
        FbAudiencePlugin.setBannerListiner(callback);
    }

    public boolean isIntertitialReady(){
        return FbAudiencePlugin.isInteritialReady();
    }

    public void loadInterstitialAd(Context activity, String facebookUniondId) {
        FbAudiencePlugin.loadInterstitialAd(activity, facebookUniondId);
    }

    public void showInterstitialAd() {
        FbAudiencePlugin.showInteritialAd();
    }

    public boolean isRewardedReady() {
        return FbAudiencePlugin.isRewaredReady();
    }

    public void loadRewardAd(Context activity, String facebookUniondId) {
        FbAudiencePlugin.loadRewardAd(activity, facebookUniondId);
    }

    public void showRewardAd() {
        FbAudiencePlugin.showRewaredAd();
    }

    public void setRewaredCallback(IAdShowListener callback) {
        FbAudiencePlugin.setRewaredListiner(callback);
    }

    public void loadBannerAd(Context activity, String facebookUniondId) {
        FbAudiencePlugin.loadBannerAd(activity, facebookUniondId);
    }

    public void showBannerAd(Activity activity, int gravity, ViewGroup parentView) {
        // With no parentView, a new FrameLayout is added to the activity's content at the given
        // gravity, sized by PhoneUtils.dip2px from 320 by 50. Each such call adds another
        // container; passing the same parentView on later calls avoids stacking them.
        if (parentView == null) {
            parentView = new FrameLayout(activity);
            int width = PhoneUtils.dip2px(activity, 320.0F);
            int height = PhoneUtils.dip2px(activity, 50.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = gravity;
            activity.addContentView(parentView, layoutParams);
        }
        FbAudiencePlugin.showBannerAd(parentView);
    }

    public void hidenBanner() {
        FbAudiencePlugin.hidenBanner();
    }

    public void onDestroy(){
        FbAudiencePlugin.onDestroy();
    }

}
