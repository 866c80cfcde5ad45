/*
 * Wraps the AppLovin SDK in a process-wide singleton that loads and shows interstitial, rewarded
 * and banner ads, and forwards their events to listeners tagged with the AppLovin source label.
 * initApplovin must run first: it creates the four maps the other methods read, and once the SDK
 * reports it is initialized it preloads the interstitial and reward unit ids that InterstialConfig
 * and RewardConfig assign to AppLovin. Loaded ads of both kinds land in one zone-keyed map, which
 * the ready checks read and the show methods clear before requesting a replacement. Show calls
 * take no zone id and use the zone of the latest load of that kind. Banner views and plugin-made
 * containers are kept per zone until hideBanner destroys and detaches them.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.inner.RewardConfig;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ApplovinPlugin {

    private static final String TAG = "ApplovinPlugin";

    /**
     * Guards initApplovin so the maps and SDK init are set up once; nothing resets it to false.
     */
    private boolean initialized = false;
    private IAdShowListener mInterstitialListener;
    /**
     * Latest loaded ad per zone, written by both interstitial and reward loads and removed on
     * show. It stays null until initApplovin runs, so calling the ready checks or show methods
     * before that throws NullPointerException.
     */
    private HashMap<String, AppLovinAd> mAppLovinAdCaches;
    /**
     * One incentivized interstitial per reward zone, created on the first load for that zone and
     * reused for every later preload and show.
     */
    private HashMap<String, AppLovinIncentivizedInterstitial> mRewardAdCaches;
    /**
     * Dialog reused across interstitial shows, paired with the context it was built for in
     * mInterstitialDialogContext.
     */
    private AppLovinInterstitialAdDialog mInterstitialAdDialog;
    private Context mInterstitialDialogContext;
    /**
     * Zone of the most recent loadInterstitialAd call, including the reload that
     * showInterstitialAd issues; it decides which cached ad the next show uses.
     */
    private String mLastLoadingInterstitialZoneId;
    /**
     * Zone of the most recent loadRewardAd call; showRewardAd shows this zone, and the reward,
     * close and click callbacks report it.
     */
    private String mLastLoadingRewardZoneId;
    /**
     * Banner views keyed by zone; containers are only recorded here when the plugin creates them,
     * not when the caller supplies one.
     */
    private HashMap<String, AppLovinAdView> mBannerAdViews;
    private HashMap<String, ViewGroup> mBannerContainers;
    private IAdShowListener mBannerListener;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class ApplovinPluginHelper {
        private static final ApplovinPlugin INSTANCE = new ApplovinPlugin();
    }

    public static ApplovinPlugin getInstance() {
        return ApplovinPluginHelper.INSTANCE;
    }

    /**
     * A null context logs and returns before the flag is set, so a later call with a valid context
     * can still initialize.
     */
    public void initApplovin(final Context context, final String appKey) {
        if (context == null) {
            SGLog.e("[" + TAG + "] The context can't be null!");
            return;
        }
        if (initialized) {
            SGLog.w("[" + TAG + "] The plugin had initialized.");
            return;
        }
        // The flag is set before the asynchronous SDK init, so a second call made while init is
        // still running is rejected too.
        initialized = true;
        mAppLovinAdCaches = new HashMap<>();
        mRewardAdCaches = new HashMap<>();
        mBannerAdViews = new HashMap<>();
        mBannerContainers = new HashMap<>();

        AppLovinSdk.getInstance(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                SGLog.d("[" + TAG + "] onSdkInitialized");
                // Preloading starts only from this callback, using the context given to
                // initApplovin.
                CacheAd(context);
            }
        });
    }

    /**
     * Walks each id collection in its iteration order; a null collection skips that ad type.
     * Reward preloads pass no load listener, so their results only reach mAppLovinAdCaches.
     * Example: interstitial ids A then B leave mLastLoadingInterstitialZoneId at B.
     */
    private void CacheAd(final Context context) {
        if(InterstialConfig.isApplovin()){
            final Collection<String> unitIds = InterstialConfig.getUnitIds();
            if(unitIds != null){
                for (String unitId : unitIds) {
                    loadInterstitialAd(context, unitId);
                }
            }
        }

        if(RewardConfig.isApplovin()){
            Collection<String> unitIds = RewardConfig.getUnitIds();
            if(unitIds != null){
                for (String unitId : unitIds) {
                    loadRewardAd(context, unitId, null);
                }
            }
        }
    }

    /**
     * Ready means an ad is cached for the zone. An interstitial show removes it until the next
     * successful load.
     */
    public boolean isInterstitialReady(String zoneId) {
        // The map is shared with reward loads, so a reward ad cached under the same zone id also
        // reports ready here.
        return (mAppLovinAdCaches.get(zoneId) != null);
    }

    /**
     * Records the zone before the asynchronous request, so the latest call wins even if an earlier
     * zone's ad arrives later. On success the ad replaces any cached ad for the zone. On failure
     * the cache is left as it was and the error code is forwarded.
     */
    public void loadInterstitialAd(final Context context, final String zoneId) {
        mLastLoadingInterstitialZoneId = zoneId;
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] Interstitial loaded, zoneId = " + zoneId);
                mAppLovinAdCaches.put(zoneId, ad);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdLoaded(zoneId, AdPluginConfig.SOURCE_APPLOVIN);
                }
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                SGLog.e("[" + TAG + "] Interstitial load failed " + errorCode + ", zoneId = " + zoneId);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdLoadFailed(zoneId, AdPluginConfig.SOURCE_APPLOVIN, errorCode, "failedToReceiveAd");
                }
            }
        });
    }

    public void setInterstitialListener(IAdShowListener listener) {
        this.mInterstitialListener = listener;
    }

    public void showInterstitialAd(final Context context) {
        // The dialog and its listeners are built once per context and reused. The listeners read
        // mInterstitialListener when each event fires, so a later setInterstitialListener still
        // takes effect.
        if (mInterstitialAdDialog == null || mInterstitialDialogContext != context) {
            // The != test compares references, so only the same Context object reuses the dialog;
            // any other context builds a new dialog with fresh listeners.
            mInterstitialDialogContext = context;
            mInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            // Click, display and hide events report the zone id the ad itself carries.
            mInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Interstitial clicked " + ad.getZoneId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClicked(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }
            });
            mInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Interstitial displayed " + ad.getZoneId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdShown(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }

                @Override
                public void adHidden(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Interstitial hidden " + ad.getZoneId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClosed(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }
            });
            // Video start and end are only logged; no listener callback is raised for them.
            mInterstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Interstitial video Started " + ad.getZoneId());
                }

                @Override
                public void videoPlaybackEnded(final AppLovinAd ad, final double v, final boolean b) {
                    SGLog.d("[" + TAG + "] Interstitial video Ended " + ad.getZoneId());
                }
            });
        }
        // The zone comes from the latest load request, not from the caller. For example, after
        // loads for A then B, only B's cached ad can be shown here, even if A is also ready.
        final String zoneId = mLastLoadingInterstitialZoneId;
        final AppLovinAd ad = mAppLovinAdCaches.get(zoneId);
        if (ad != null) {
            mInterstitialAdDialog.showAndRender(ad);
            // Removes the shown ad and requests the next one right after showing.
            mAppLovinAdCaches.remove(zoneId);
            loadInterstitialAd(context, zoneId);
        } else {
            // A missing ad is reported through onAdShowFailed, and no new load is started.
            SGLog.e("[" + TAG + "] ShowInterstitialAd failed, ad is null. zoneId =" + zoneId);
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdShowFailed(zoneId, AdPluginConfig.SOURCE_APPLOVIN, "ad is null");
            }
        }
    }

    /**
     * Reads the shared ad map, which reward preloads fill and showRewardAd clears; the
     * incentivized object in mRewardAdCaches is not consulted.
     */
    public boolean isRewardAdReady(String zoneId) {
        return (mAppLovinAdCaches.get(zoneId) != null);
    }

    /**
     * Creates the zone's incentivized interstitial on first use and preloads it on every call.
     * loadListener is captured per call, so the reload issued by showRewardAd, which passes null,
     * reports to no listener.
     */
    public void loadRewardAd(final Context context, final String zoneId, IAdLoadListener loadListener) {

        mLastLoadingRewardZoneId = zoneId;
        AppLovinIncentivizedInterstitial incentivizedInterstitial = mRewardAdCaches.get(zoneId);
        if(incentivizedInterstitial == null){
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(context));
            mRewardAdCaches.put(zoneId, incentivizedInterstitial);
        }

        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] Reward video loaded, zoneId = " + zoneId);
                // Caching the ad is what makes isRewardAdReady return true; showRewardAd displays
                // the incentivized object, not this ad.
                mAppLovinAdCaches.put(zoneId, ad);
                if (loadListener != null) {
                    loadListener.onAdLoaded(AdPluginConfig.SOURCE_APPLOVIN);
                }
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                SGLog.e("[" + TAG + "] Reward video load failed " + errorCode + ", zoneId = " + zoneId);
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, AdPluginConfig.SOURCE_APPLOVIN);
                }
            }
        });
    }

    /**
     * showListener is used without null checks in every callback and in the missing-object branch,
     * so callers must pass a non-null listener.
     */
    public void showRewardAd(final Context context, final IAdShowListener showListener) {

        AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(final AppLovinAd ad, final Map map) {
                // The currency value is forwarded as the reward name, while the amount is only
                // logged; both map values are cast to String.
                String currencyName = (String) map.get("currency");
                SGLog.d("[" + TAG + "] Rewarded " + (String) map.get("amount") + " " + currencyName);
                // mLastLoadingRewardZoneId is read when the callback fires. The reload below sets
                // it to the same zone, so the zone matches unless another loadRewardAd call comes
                // in between.
                showListener.onAdHadRewared(mLastLoadingRewardZoneId, AdPluginConfig.SOURCE_APPLOVIN, currencyName);
            }

            // The over-quota, rejected, failed-validation and declined outcomes are only logged;
            // showListener gets no reward call for them.
            @Override
            public void userOverQuota(final AppLovinAd ad, final Map map) {
                SGLog.d("[" + TAG + "] Reward validation request exceeded quota with response: " + map);
            }

            @Override
            public void userRewardRejected(final AppLovinAd ad, final Map map) {
                SGLog.d("[" + TAG + "] Reward validation request was rejected with response: " + map);
            }

            @Override
            public void validationRequestFailed(final AppLovinAd ad, final int errorCode) {
                SGLog.e("[" + TAG + "] Reward validation request failed with error code: " + errorCode);
            }

            @Override
            public void userDeclinedToViewAd(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] User declined to view ad");
            }
        };
        AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] Reward video Started");
            }

            @Override
            public void videoPlaybackEnded(final AppLovinAd ad, final double v, final boolean b) {
                SGLog.d("[" + TAG + "] Reward video Ended");
            }
        };
        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] Reward ad Displayed");
                // Display reports the ad's own zone id, whereas close, click and reward report the
                // last reward zone field.
                showListener.onAdShown(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
            }

            @Override
            public void adHidden(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] Reward ad Dismissed");
                showListener.onAdClosed(mLastLoadingRewardZoneId, AdPluginConfig.SOURCE_APPLOVIN);
            }
        };
        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(final AppLovinAd ad) {
                SGLog.d("[" + TAG + "] Reward Ad Click");
                showListener.onAdClicked(mLastLoadingRewardZoneId, AdPluginConfig.SOURCE_APPLOVIN);
            }
        };

        // As with interstitials, the zone comes from the latest loadRewardAd call.
        String zoneId = mLastLoadingRewardZoneId;
        final AppLovinIncentivizedInterstitial incentivizedInterstitial = mRewardAdCaches.get(zoneId);
        // Showing depends only on an incentivized object existing for the zone, which any earlier
        // loadRewardAd creates, not on mAppLovinAdCaches holding a loaded ad.
        if (incentivizedInterstitial != null) {
            incentivizedInterstitial.show(context, adRewardListener, videoPlaybackListener, displayListener, clickListener);
            // Clears the ready state and starts the next preload, with no listener, right after
            // show is requested.
            mAppLovinAdCaches.remove(zoneId);
            loadRewardAd(context, zoneId, null);
        } else {
            SGLog.e("[" + TAG + "] showRewardAd failed, ad is null. zoneId =" + zoneId);
            showListener.onAdShowFailed(zoneId, AdPluginConfig.SOURCE_APPLOVIN, "ad is null");
        }
    }

    /**
     * Creates and wires one AppLovinAdView per zone on the first call; later calls reuse it and
     * only request the next ad. The listeners read mBannerListener when each event fires, so
     * setBannerAdCallback can be called before or after loading.
     */
    public void loadBannerAd(final Activity activity, final String zoneId) {
        AppLovinAdView banner = mBannerAdViews.get(zoneId);
        if (banner == null) {
            banner = new AppLovinAdView(AppLovinAdSize.BANNER,zoneId, activity);
            mBannerAdViews.put(zoneId, banner);
            banner.setId(ViewCompat.generateViewId());
            banner.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Banner loaded");
                    if (mBannerListener != null) {
                        mBannerListener.onAdLoaded(zoneId, AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }

                @Override
                public void failedToReceiveAd(final int errorCode) {
                    SGLog.e("[" + TAG + "] Banner failed to load with error code " + errorCode);
                    if (mBannerListener != null) {
                        mBannerListener.onAdLoadFailed(zoneId, AdPluginConfig.SOURCE_APPLOVIN, errorCode, "failedToReceiveAd");
                    }
                }
            });
            banner.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Banner Displayed");
                    if (mBannerListener != null) {
                        mBannerListener.onAdShown(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }

                @Override
                public void adHidden(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Banner Hidden");
                    if (mBannerListener != null) {
                        mBannerListener.onAdClosed(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }
            });
            banner.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd ad) {
                    SGLog.d("[" + TAG + "] Banner Clicked");
                    if (mBannerListener != null) {
                        mBannerListener.onAdClicked(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }
            });
            // Opening and closing fullscreen are only logged; leaving the app and display failures
            // are forwarded.
            banner.setAdViewEventListener(new AppLovinAdViewEventListener() {
                @Override
                public void adOpenedFullscreen(final AppLovinAd ad, final AppLovinAdView adView) {
                    SGLog.d("[" + TAG + "] Banner opened fullscreen");
                }

                @Override
                public void adClosedFullscreen(final AppLovinAd ad, final AppLovinAdView adView) {
                    SGLog.d("[" + TAG + "] Banner closed fullscreen");
                }

                @Override
                public void adLeftApplication(final AppLovinAd ad, final AppLovinAdView adView) {
                    SGLog.d("[" + TAG + "] Banner left application");
                    if (mBannerListener != null) {
                        mBannerListener.onAdLeftApplication(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN);
                    }
                }

                @Override
                public void adFailedToDisplay(final AppLovinAd ad, final AppLovinAdView adView, final AppLovinAdViewDisplayErrorCode code) {
                    SGLog.e("[" + TAG + "] Banner failed to display with error code " + code);
                    if (mBannerListener != null) {
                        // The display error code is sent as text inside the message rather than as
                        // a numeric argument.
                        mBannerListener.onAdShowFailed(ad.getZoneId(), AdPluginConfig.SOURCE_APPLOVIN, "error code : " + code);
                    }
                }
            });
        }
        banner.loadNextAd();
    }

    public void setBannerAdCallback(IAdShowListener adCallback){
        this.mBannerListener = adCallback;
    }

    /**
     * If the zone has no banner yet, it is loaded first, so a show without a prior load still
     * attaches a view whose ad request is already under way.
     */
    public void showBannerAd(Activity activity, String zodeId, int gravity, ViewGroup customContainer){
        AppLovinAdView banner = mBannerAdViews.get(zodeId);
        if(banner == null){
            loadBannerAd(activity, zodeId);
            banner = mBannerAdViews.get(zodeId);
        }

        ViewGroup container;
        // A caller-supplied container is used as is and never stored, so hideBanner does not
        // detach it. Otherwise one wrap-content FrameLayout per zone is added to the activity's
        // content the first time, placed by the gravity from that first call.
        if(customContainer != null){
            container = customContainer;
        }else {
            container = mBannerContainers.get(zodeId);
            if(container == null){
                container = new FrameLayout(activity);
                mBannerContainers.put(zodeId, container);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
                activity.addContentView(container, layoutParams);
            }
        }

        // Detaching the banner from any previous parent keeps addView from throwing for a view
        // that already has a parent, for example when the same zone is shown in a new container.
        if(banner.getParent() != null){
            ((ViewGroup)banner.getParent()).removeView(banner);
        }
        container.addView(banner);
    }

    /**
     * Destroys every banner view and detaches every plugin-created container, then clears both
     * maps, so the next load or show for any zone builds a new view and container.
     */
    public void hideBanner(){
        for (AppLovinAdView value : mBannerAdViews.values()) {
            if(value != null){
                value.destroy();
            }
        }

        for (ViewGroup baseView : mBannerContainers.values()) {
            ((ViewGroup )baseView.getParent()).removeView(baseView);
        }
        mBannerAdViews.clear();
        mBannerContainers.clear();
    }
}
