/*
 * Singleton wrapper over UnityAdsPlugin for init, load, show and banner calls, most of which
 * forward directly. The plugin keeps one show listener at a time, so setAdListiner and
 * loadRewardAd overwrite each other. A reward load installs a listener that relays only load
 * results, and the caller's show listener must be set again before showing, as KSRewardAd.showAd
 * does.
 */
package com.velberia.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.inner.PluginConst;
import com.velberia.plugin.ads.UnityAdsPlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class UnityAdsApi {
    private static final String TAG = "UnityAdsApi";

    private UnityAdsApi() {
    }

    /**
     * Lazily built on first access through the holder class below.
     */
    public static UnityAdsApi getInstance(){
        return UnityAdsHelper.INSTANCE;
    }

    public void init(Activity activity, String gameId){
        UnityAdsPlugin.init(activity, gameId);
    }

    public boolean isReady(String placementId){
        return UnityAdsPlugin.isReady(placementId);
    }

    public void loadAd(String placementId){
        UnityAdsPlugin.loadAd(placementId);
    }

    public void showAd(Activity activity, String placementId){
        UnityAdsPlugin.showAd(activity, placementId);
    }

    public void loadBannerAd(Activity activity, String unitid){
        UnityAdsPlugin.loadBanner(activity, unitid);
    }

    /**
     * When no container is given, this builds a FrameLayout that spans the full width, is
     * wrap-content high, is placed by the given Gravity value, and is added on top of the
     * activity's content. Every call without a ViewGroup adds another such container.
     */
    public void showBannerAd(Activity activity, int gravity, ViewGroup viewGroup){
        ViewGroup myGroup = viewGroup;
        if(myGroup == null){
            myGroup = new FrameLayout(activity);
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lps.gravity = gravity;
            activity.addContentView(myGroup, lps);
        }

        UnityAdsPlugin.showBannerAd(myGroup);
    }

    public void hideBanner(){
        UnityAdsPlugin.hideBanner();
    }

    public void setAdListiner(IAdShowListener listener){
        UnityAdsPlugin.setAdListiner(listener);
    }

    // Loads the ad and forwards the load result to the given listener
    public void loadRewardAd(final String adid, final IAdLoadListener listener){
        loadAd(adid);
        setAdListiner(new IAdShowListener() {
            @Override
            public void onAdLoaded(String adType, String placementId) {
                if(listener != null){
                    // Only the plugin name constant is reported; the event's placement id is not
                    // passed on.
                    listener.onAdLoaded(PluginConst.PLUGIN_UNITYADS);
                }
            }

            @Override
            public void onAdLoadFailed(String adType, String placementId, int reason, String message) {
                if(listener != null){
                    // The plugin's reason code is kept, but the message slot carries the plugin
                    // name constant instead of the plugin's message.
                    listener.onAdFailedToLoad(reason, PluginConst.PLUGIN_UNITYADS);
                }
            }

            // While this relay is installed, show, show-failed, click, leave-app, close and reward
            // events are ignored.
            @Override
            public void onAdShown(String adType, String placementId) {

            }

            @Override
            public void onAdShowFailed(String adType, String placementId, String message) {

            }

            @Override
            public void onAdClicked(String adType, String placementId) {

            }

            @Override
            public void onAdLeftApplication(String adType, String placementId) {

            }

            @Override
            public void onAdClosed(String adType, String placementId) {

            }

            @Override
            public void onAdHadRewared(String adType, String placementId, String rewardInfo) {

            }
        });
    }

    /**
     * Holder class; the JVM initializes it once, on the first getInstance call.
     */
    private static class UnityAdsHelper {
        private static UnityAdsApi INSTANCE = new UnityAdsApi();
    }
}
