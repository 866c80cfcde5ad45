/*
 * Adapts the AppLovin MAX SDK to the AdPublicDelegateListener contract for interstitial, rewarded
 * and banner ads, with native requests only logged and refused. Each load method records the unit
 * id, registers the caller's listener under a type key ("interstitial", "reward" or "banner") and
 * starts a MAX load with one shared callback object for that type. When MAX reports a load, the
 * callback stores the ad object in AdCacheManager under the same key and fans the event out to the
 * listeners held in listenerMap. Show methods take the ad back from that cache, and the hidden,
 * display-failed and not-ready paths evict the oldest cached entry for the type.
 */
package ads.mediation.sdk.core.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ads.adworks.delegate.AdEventListener;
import ads.adworks.delegate.AdPublicDelegateListener;
import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;

public class ApplovinMaxAdapter implements AdPublicDelegateListener {
    /**
     * Written by the interstitial and reward load and show methods only; banner calls leave it
     * unchanged.
     */
    public Activity activity;
    /**
     * Maps a type key to its listener set. Every callback below reads this map at event time, so a
     * listener registered after a load still receives that load's later events.
     */
    public Map<String, Set<AdEventListener>> listenerMap;
    /**
     * Replaced on every interstitial load. The load callback reads this field when it fires, so a
     * second load started before the first finishes makes the cache receive the newer object.
     */
    public MaxInterstitialAd interstitialAd;
    public MaxRewardedAd rewardedAd;
    public MaxAdView bannerAdView;
    /**
     * Used as the cache key detail when the matching load callback fires; like the ad fields, it
     * holds the value from the most recent load call.
     */
    public String interstitialAdUnitId;
    public String rewardAdUnitId;
    public String bannerAdUnitId;

    public ApplovinMaxAdapter() {
        listenerMap = new ConcurrentHashMap<>();
    }

    @Override
    public void onAdAction(Activity activity, String appId) {
        // The mediation provider is set on the SDK instance before initialization is requested, as
        // MAX expects. The completion callback is empty, so nothing here waits for initialization
        // before loads are issued.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }

        });
    }

    @Override
    public boolean isAdUnitEnabled(Activity activity, String adType) {
        // The answer comes entirely from the cache manager's check for the given type string.
        return AdCacheManager.getInstance().checkCache(adType, true);
    }

    @Override
    public void addListener(String adType, AdEventListener listener) {
        // Goes through the same replacement rules as the load methods, so adding a listener can
        // drop the one a load registered.
        registerAdListener(adType, listener);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adUnitId, AdEventListener listener) {
        this.interstitialAdUnitId = adUnitId;
        this.activity = activity;
        registerAdListener("interstitial", listener);
        // A new MAX object is built on each call. An earlier object already placed in the cache
        // stays there until the cache evicts it.
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // The listener must be attached before loadAd so the load result is delivered to it.
        interstitialAd.setListener(interstitialListener);
        interstitialAd.loadAd();
    }
    @Override
    public boolean showInterstitialAd(Activity activity) {
        this.activity = activity;
        // Entries under "interstitial" must be MaxInterstitialAd, or this cast throws.
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd)AdCacheManager.getInstance().getAdFromCache("interstitial");
        // A cached entry that is not ready is not shown; the false path then evicts the oldest
        // entry so a stale ad does not sit at the front on the next attempt.
        if(interstitialAd != null && interstitialAd.isReady()){
            interstitialAd.showAd();
            return true;
        }
        AdCacheManager.getInstance().removeOldestAd("interstitial");
        return false;
    }

    /**
     * Shared by every interstitial object this adapter creates; events are routed by the
     * "interstitial" key, not by which object raised them.
     */
    public MaxAdListener interstitialListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Caching happens before the empty-listener check, so the ad becomes showable even
            // when no listener is registered.
            AdCacheManager.getInstance().addToCache("interstitial", interstitialAdUnitId, interstitialAd);
            MelvotorLog.debug("[ApplovinMaxAdapter->loadInterstitialAd->onAdLoaded->adId->%s", interstitialAdUnitId);
            Set<AdEventListener> listeners = listenerMap.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    // The unit id comes from the MAX ad, which can differ from
                    // interstitialAdUnitId if another load started in between.
                    listener.onAdLoaded(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadInterstitialAd->onAdOpened");
            Set<AdEventListener> listeners = listenerMap.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdShown(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadInterstitialAd->onAdClosed");
            Set<AdEventListener> listeners = listenerMap.get("interstitial");
            // With no listeners registered, this early return also skips the cache eviction below.
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClosed(ad.getAdUnitId());
                }
            }
            // Evicting after close means the shown ad is not handed out again by the next show
            // call.
            AdCacheManager.getInstance().removeOldestAd("interstitial");
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final int errorCode) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadInterstitialAd->onAdFailedToLoad->errorCode=%d", errorCode);
            Set<AdEventListener> listeners = listenerMap.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    // Load failures reach listeners through onAdRewarded, with the integer error
                    // code converted to its decimal string, for example 204 becomes "204".
                    listener.onAdRewarded(adUnitId, String.valueOf(errorCode));
                }
            }
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadInterstitialAd->onAdClicked");
            Set<AdEventListener> listeners = listenerMap.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClicked(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
            MelvotorLog.debug("[ApplovinMaxAdapter->showRewardAd->onRewardedAdFailedToShow");
            Set<AdEventListener> listeners = listenerMap.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    // Only the error code text is passed; listeners get no unit id for a display
                    // failure.
                    listener.onAdFailedToShow(String.valueOf(errorCode));
                }
            }
            // As in onAdHidden, eviction runs only when at least one listener is registered,
            // because the empty check returns first.
            AdCacheManager.getInstance().removeOldestAd("interstitial");
        }
    };

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup parent) {
        // Native ads always report as not shown.
        MelvotorLog.debug("[ApplovinMaxAdapter->showNativeAd->The platform does not support native types");
        return false;
    }

    @Override
    public void loadNativeAd(Activity activity, String adUnitId, AdEventListener listener) {
        MelvotorLog.debug("[ApplovinMaxAdapter->loadNativeAd->The platform does not support native types");
    }

    @Override
    public void loadRewardAd(Activity activity, String adUnitId, AdEventListener listener) {
        rewardAdUnitId = adUnitId;
        ApplovinMaxAdapter.this.activity = activity;
        registerAdListener("reward", listener);
        // The rewarded object is obtained through the SDK factory for the unit id rather than
        // constructed, then wired to the shared rewarded callback.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(rewardedListener);
        rewardedAd.loadAd();
    }

    @Override
    public boolean showRewardAd(Activity activity) {
        ApplovinMaxAdapter.this.activity = activity;
        // The cast requires entries under "reward" to be MaxRewardedAd; anything else throws
        // ClassCastException.
        MaxRewardedAd rewardedAd = (MaxRewardedAd) AdCacheManager.getInstance().getAdFromCache("reward");
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
            return true;
        }
        // Mirrors the interstitial path: a missing or not-ready entry evicts the oldest "reward"
        // item and reports false.
        AdCacheManager.getInstance().removeOldestAd("reward");
        return false;
    }

    /**
     * Shared by all rewarded loads and keyed on "reward", so every registered reward listener sees
     * each event.
     */
    public MaxRewardedAdListener rewardedListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Stores the field value at callback time, not the object passed as ad.
            AdCacheManager.getInstance().addToCache("reward", rewardAdUnitId, rewardedAd);
            MelvotorLog.debug("[ApplovinMaxAdapter->loadRewardAd->onAdLoaded->adId->%s", rewardAdUnitId);
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdLoaded(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadRewardAd->onAdOpened");
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdShown(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadRewardAd->onAdClosed");
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClosed(ad.getAdUnitId());
                }
            }
            // Eviction is skipped when no reward listener is registered, since the empty check
            // returns earlier.
            AdCacheManager.getInstance().removeOldestAd("reward");
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final int errorCode) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadRewardAd->onAdFailedToLoad->errorCode=%d", errorCode);
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    // Failures use onAdRewarded with the error code as text, the same mapping as
                    // the other two ad types.
                    listener.onAdRewarded(adUnitId, String.valueOf(errorCode));
                }
            }
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadRewardAd->onAdClicked");
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClicked(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
            MelvotorLog.debug("[ApplovinMaxAdapter->showRewardAd->onRewardedAdFailedToShow");
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdFailedToShow(String.valueOf(errorCode));
                }
            }
            // Drops the entry that could not be displayed so the next show call does not pick it
            // up again.
            AdCacheManager.getInstance().removeOldestAd("reward");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            MelvotorLog.debug("[AdmobAdapter->showRewardAd->onUserEarnedReward->%s->%s", ad.getAdUnitId(), ad.getNetworkName());
            Set<AdEventListener> listeners = listenerMap.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    // Reward grants are forwarded as onAdReceived with the unit id; the MaxReward
                    // amount and label are not passed on.
                    listener.onAdReceived(ad.getAdUnitId());
                }
            }
        }

        // Video start and completion produce no listener events; reward delivery relies on
        // onUserRewarded alone.
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
        }
    };

    @Override
    public void loadBannerAd(Activity activity, String adUnitId, AdEventListener listener) {
        bannerAdUnitId = adUnitId;
        registerAdListener("banner", listener);
        // The view is built only on the first call. Later calls reload that same view, whose unit
        // id was fixed when it was created, while bannerAdUnitId takes the new value used for the
        // cache entry.
        if(bannerAdView==null){
            bannerAdView = new MaxAdView(adUnitId, activity);
        }
        // Reattaching the listener each time is harmless because it is the same bannerListener
        // object.
        bannerAdView.setListener(bannerListener);
        bannerAdView.loadAd();
    }

    @Override
    public boolean showBannerAd(Activity activity, int topOrBottom, ViewGroup container) {
        // Without a container, a wrap-content FrameLayout is laid over the activity content with
        // topOrBottom as its gravity. This happens before the null-view check, so a false return
        // can still leave an empty container added.
        if (container == null) {
            // 添加banner view的容器
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, topOrBottom);
            container = new FrameLayout(activity);
            activity.addContentView(container, layoutParams);
        }
        // A view that exists but has not finished loading still passes this check, so true does
        // not mean an ad was loaded.
        if(bannerAdView==null){
            return false;
        }
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the banner is detached from any earlier container first.
        if(bannerAdView.getParent()!=null){
            ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
        }
        // Clearing the container keeps only one banner in it even if showBannerAd is called
        // repeatedly with the same container.
        container.removeAllViews();
        container.addView(bannerAdView);
        return true;
    }
    @Override
    public void onPause(Activity activity) {
        if (bannerAdView != null) {
            // Stops refresh while the activity is paused; onResume restarts it, so the two calls
            // are expected in lifecycle pairs.
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (bannerAdView != null) {
            bannerAdView.startAutoRefresh();
        }
    }

    /**
     * The banner view and the listener map are kept; nothing is released here.
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Handles events for the single banner view and reports them to the listeners under "banner".
     */
    public MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {

        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Runs on every successful load of the view and adds it again under the current
            // bannerAdUnitId.
            AdCacheManager.getInstance().addToCache("banner",bannerAdUnitId,bannerAdView);
            MelvotorLog.debug("[ApplovinMaxAdapter->loadBannerAd->onAdLoaded->adId->%s", bannerAdUnitId);
            Set<AdEventListener> listeners = listenerMap.get("banner");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdLoaded(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadBannerAd->onAdOpened");
            Set<AdEventListener> listeners = listenerMap.get("banner");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdShown(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadBannerAd->onAdClosed");
            Set<AdEventListener> listeners = listenerMap.get("banner");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClosed(ad.getAdUnitId());
                }
            }
            // Only reached when banner listeners exist; otherwise the early return leaves the
            // cached banner in place.
            AdCacheManager.getInstance().removeOldestAd("banner");
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final int errorCode) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadBannerAd->onAdFailedToLoad->errorCode=%d", errorCode);
            Set<AdEventListener> listeners = listenerMap.get("banner");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    // Banner load failures are also delivered through onAdRewarded, with the error
                    // code as a string.
                    listener.onAdRewarded(adUnitId, String.valueOf(errorCode));
                }
            }
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadBannerAd->onAdClicked");
            Set<AdEventListener> listeners = listenerMap.get("banner");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdClicked(ad.getAdUnitId());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
            MelvotorLog.debug("[ApplovinMaxAdapter->loadBannerAd->onRewardedAdFailedToShow");
            Set<AdEventListener> listeners = listenerMap.get("banner");
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) {
                    listener.onAdFailedToShow(String.valueOf(errorCode));
                }
            }
            // Eviction follows the listener notifications and is skipped when the set is empty.
            AdCacheManager.getInstance().removeOldestAd("banner");
        }

        // Expand and collapse events are not forwarded to listeners.
        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    };

    // A cluster listener replaces all others; a plain one only replaces the set while no cluster listener is in it.
    private void registerAdListener(String adType, AdEventListener listener) {
        Set<AdEventListener> listeners = listenerMap.get(adType);
        // An empty set is treated like a missing one and replaced with a fresh HashSet, which is
        // put into the map before the rules below run.
        if (CollectionUtils.isEmpty(listeners)) {
            listeners = new HashSet<>();
            listenerMap.put(adType, listeners);
        }
        MelvotorLog.debug("[ApplovinMaxAdapter->registerAdListener->size before %d", listeners.size());
        boolean isClusterListener = isClusterListener(listener);
        // Worked cases: {PlainA} plus PlainB becomes {PlainB}; {ClusterX} plus PlainB stays
        // {ClusterX}; {ClusterX} plus ClusterY becomes {ClusterY}. So after each call made here
        // the set holds one listener.
        if (isClusterListener || !containsClusterListener(listeners)) {
            listeners.clear();
            listeners.add(listener);
        }
        MelvotorLog.debug("[ApplovinMaxAdapter->registerAdListener->size after %d", listeners.size());
    }

    /**
     * Scans the set and returns true at the first cluster listener; an empty set yields false.
     */
    private boolean containsClusterListener(final Set<AdEventListener> listeners) {
        if (CollectionUtils.isEmpty(listeners)) {
            return false;
        }
        for (AdEventListener listener : listeners) {
            if (isClusterListener(listener)) {
                return true;
            }
        }
        return false;
    }

    private boolean isClusterListener(AdEventListener listener) {
        // Matches the text anywhere in the fully qualified class name, package part included, and
        // is case sensitive. A null listener makes getClass throw NullPointerException, so
        // registration must not receive null.
        String className = listener.getClass().getName();
        return className.contains("Cluster");
    }
}
