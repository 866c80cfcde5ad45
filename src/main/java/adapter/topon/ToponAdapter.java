/*
 * Connects one ad SDK to the app's AdPublicDelegateListener interface for four ad types:
 * interstitial, reward, native and banner. Each load method records the placement id, registers
 * the caller's listener under a type key and starts an SDK load. When a load succeeds, the
 * matching SDK listener object here puts the loaded object into the shared AdCacheManager under
 * the same key and passes the event to that key's listener set. The show methods read from that
 * cache rather than from the fields. The close, failure and impression callbacks drop the oldest
 * cache entry of their type, and onAdAction initializes the SDK from a combined id and key string.
 */
package adapter.topon;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.banner.api.ATNativeBannerConfig;
import com.anythink.nativead.banner.api.ATNativeBannerSize;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ads.adworks.delegate.AdEventListener;
import ads.adworks.delegate.AdPublicDelegateListener;
import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;
import app.ads.util.NativeAdRenderer;

/**
 * Keeps one placement id and one SDK object per ad type in public fields that every load call
 * overwrites. The callbacks read these fields when they fire, so they see whatever the most recent
 * load or show stored.
 */
public class ToponAdapter implements AdPublicDelegateListener {
    //topon interstital ad
    public ATInterstitial interstitialAd;
    /**
     * Written by each loadInterstitialAd call and read by the load callbacks when they fire, so
     * they report the latest id even for an ad whose load started earlier.
     */
    public String interstitialPlacementId;

    //topon ad_reward id
    public ATRewardVideoAd rewardVideoAd;
    public String rewardPlacementId;

    //topon native ad id
    public ATNative nativeLoader;
    public String nativePlacementId;

    //topon banner  id
    public ATBannerView bannerView;
    public String bannerPlacementId ;
    public Activity activity;
    // layout added to the activity content when showBannerAd gets no container
    private ViewGroup defaultBannerContainer;


    // registered ad event listeners per ad type
    public Map<String, Set<AdEventListener>> adListeners = new ConcurrentHashMap<>();

    /**
     * Each ATInterstitial this adapter creates gets its own instance, which sets interstitialAd to
     * that ATInterstitial when it loads. Each callback fans out to the "interstitial" set and
     * returns early when that set is null or empty.
     */
    private class InterstitialListener implements ATInterstitialListener {
        /**
         * The instance this listener was attached to, kept so that onInterstitialAdLoaded caches
         * that exact object even if interstitialAd has since been reassigned.
         */
        private final ATInterstitial loadingAd;

        InterstitialListener(ATInterstitial loadingAd) {
            this.loadingAd = loadingAd;
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadInterstitialAd->onAdClicked");
            // The set is looked up on every event, so a listener registered after the load started
            // still receives it. A missing key yields null, which CollectionUtils.isEmpty treats
            // as empty.
            Set<AdEventListener> adEventListeners = adListeners.get("interstitial");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    // Uses the placement id carried by the event's ATAdInfo, which can differ from
                    // interstitialPlacementId once a newer load has changed that field.
                    currentListener.onAdClicked(atAdInfo.getTopOnPlacementId());
                }
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadInterstitialAd->onAdOpened");
            Set<AdEventListener> adEventListeners = adListeners.get("interstitial");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdShown(atAdInfo.getTopOnPlacementId());
                }
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadInterstitialAd->onAdClosed");
            Set<AdEventListener> adEventListeners = adListeners.get("interstitial");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            // The oldest cached interstitial is dropped after the listeners are notified. Because
            // the empty-set check returns first, nothing is removed from the cache when no
            // listener is registered.
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdClosed(atAdInfo.getTopOnPlacementId());
                }
            }
            // remove the ad from cache
            AdCacheManager.getInstance().removeOldestAd("interstitial");
        }

        @Override
        public void onInterstitialAdLoaded() {
            // Restores the field to the instance that actually loaded. Another loadInterstitialAd
            // call or showInterstitialAd may have reassigned it in the meantime, and caching the
            // field as it stood would store the wrong object.
            interstitialAd = loadingAd;
            // The cache is keyed by ad type. The placement id stored with the entry is the latest
            // one given to loadInterstitialAd, not necessarily the id this instance was created
            // with.
            AdCacheManager.getInstance().addToCache("interstitial", interstitialPlacementId, interstitialAd);

            MelvotorLog.debugWithArgs("[ToponAdapter->loadInterstitialAd->onAdLoaded->adId->%s", interstitialPlacementId);
            Set<AdEventListener> adEventListeners = adListeners.get("interstitial");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            // Listeners are told only after the ad is in the cache, so a listener that calls
            // showInterstitialAd from onAdLoaded finds it there.
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdLoaded(interstitialPlacementId);
                }
            }


        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            MelvotorLog.debugWithArgs("[ToponAdapter->loadInterstitialAd->onAdFailedToLoad->errorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> adEventListeners = adListeners.get("interstitial");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdRewarded(interstitialPlacementId, adError.getFullErrorInfo());
                }
            }

        }

        /**
         * Video start and end are not passed on to listeners.
         */
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            MelvotorLog.debugWithArgs("[ToponAdapter->showInterstitialAd->onInterstitialAdVideoError->adErrorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> adEventListeners = adListeners.get("interstitial");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    // Code and description are joined with no separator; for example, code 5 with
                    // description "timeout" becomes "5timeout". The oldest interstitial is then
                    // removed, but only when at least one listener exists, because of the early
                    // return above.
                    currentListener.onAdFailedToShow(String.valueOf(adError.getCode())+adError.getDesc());
                }
            }
            // remove the failed ad from cache
            AdCacheManager.getInstance().removeOldestAd("interstitial");

        }
    }

    /**
     * A single listener shared by every ATRewardVideoAd this adapter creates. Unlike the
     * interstitial path, it does not remember which instance it belongs to, so its load callback
     * caches whatever the rewardVideoAd field holds when it runs.
     */
    public ATRewardVideoListener rewardListener = new ATRewardVideoListener() {
        @Override
        public void onReward(ATAdInfo atAdInfo) {
            MelvotorLog.debugWithArgs("[AdmobAdapter->showRewardAd->onUserEarnedReward->%s->%s", atAdInfo.getAdsourceId(),atAdInfo.getAdNetworkType());
            Set<AdEventListener> adEventListeners = adListeners.get("reward");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    // The reward grant is passed to listeners as onAdReceived, with the placement
                    // id from the event.
                    currentListener.onAdReceived(atAdInfo.getTopOnPlacementId());
                }
            }

        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadRewardAd->onAdClicked");
            Set<AdEventListener> adEventListeners = adListeners.get("reward");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdClicked(atAdInfo.getTopOnPlacementId());
                }
            }

        }


        // Play start and play end are not passed on to listeners.
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            MelvotorLog.debugWithArgs("[ToponAdapter->showRewardAd->onRewardedAdFailedToShow->adErrorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> adEventListeners = adListeners.get("reward");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                   // Only the numeric error code is passed; for example, code 4 becomes "4". The
                   // interstitial video-error path also appends the description.
                   currentListener.onAdFailedToShow(String.valueOf(adError.getCode()));
                }
            }
            // remove the failed ad from cache
            AdCacheManager.getInstance().removeOldestAd("reward");

        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadRewardAd->onAdClosed");
            Set<AdEventListener> adEventListeners = adListeners.get("reward");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    // After the close is reported, the oldest reward entry is dropped, so the next
                    // showRewardAd needs a fresh load. With no registered listener, the method
                    // returns before the removal.
                    currentListener.onAdClosed(atAdInfo.getTopOnPlacementId());
                }
            }
            // remove the shown ad from cache
            AdCacheManager.getInstance().removeOldestAd("reward");

        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // Caches the current rewardVideoAd field. If loadRewardAd ran again before this
            // callback, that is the newer, possibly unloaded instance.
            AdCacheManager.getInstance().addToCache("reward", rewardPlacementId, rewardVideoAd);
            MelvotorLog.debugWithArgs("[ToponAdapter->loadRewardAd->onAdLoaded->adId->%s", rewardPlacementId);
            Set<AdEventListener> adEventListeners = adListeners.get("reward");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdLoaded(rewardPlacementId);
                }
            }

        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            MelvotorLog.debugWithArgs("[ToponAdapter->loadRewardAd->onAdFailedToLoad->errorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> adEventListeners = adListeners.get("reward");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdRewarded(rewardPlacementId, adError.getFullErrorInfo());
                }
            }

        }

    };

    /**
     * Shared by every ATBannerView this adapter creates. Only the load callback touches the cache,
     * so a banner stays cached until showBannerAd takes it.
     */
    public ATBannerListener bannerListener = new ATBannerListener() {
        @Override
        public void onBannerLoaded() {
            // Caches the bannerView field as it stands when the SDK reports the load. showBannerAd
            // and addBannerViewToContainer overwrite that same field.
            AdCacheManager.getInstance().addToCache("banner", bannerPlacementId, bannerView);
            MelvotorLog.debugWithArgs("[ToponAdapter->loadBannerAd->onAdLoaded->adId->%s", bannerPlacementId);
            Set<AdEventListener> adEventListeners = adListeners.get("banner");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdLoaded(bannerPlacementId);
                }
            }

        }

        @Override
        public void onBannerFailed(AdError adError) {
            MelvotorLog.debugWithArgs("[ToponAdapter->loadBannerAd->onAdFailedToLoad->adErrorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> adEventListeners = adListeners.get("banner");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdRewarded(bannerPlacementId, adError.getFullErrorInfo());
                }
            }

        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadBannerAd->onAdClicked");
            Set<AdEventListener> adEventListeners = adListeners.get("banner");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdClicked(atAdInfo.getTopOnPlacementId());
                }
            }

        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadBannerAd->onAdOpened");
            Set<AdEventListener> adEventListeners = adListeners.get("banner");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdShown(atAdInfo.getTopOnPlacementId());
                }
            }

        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadBannerAd->onAdClosed");
            Set<AdEventListener> adEventListeners = adListeners.get("banner");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdClosed(atAdInfo.getTopOnPlacementId());
                }
            }
        }

        // Auto-refresh success and failure are neither cached nor passed to listeners.
        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {

        }
    };

    /**
     * Passed to each ATNative created in loadNativeAd. Its load callback caches the ATNative
     * loader itself, not a NativeAd; showNativeAd extracts the ad later with getNativeAd.
     */
    public ATNativeNetworkListener nativeNetworkListener = new ATNativeNetworkListener() {
        @Override
        public void onNativeAdLoaded() {


            AdCacheManager.getInstance().addToCache("native", nativePlacementId, nativeLoader);
            MelvotorLog.debugWithArgs("[ToponAdapter->loadNativeAd->onAdLoaded->adId->%s", nativePlacementId);
            Set<AdEventListener> adEventListeners = adListeners.get("native");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdLoaded(nativePlacementId);
                }
            }

        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            MelvotorLog.debugWithArgs("[ToponAdapter->loadNativeAd->onAdFailedToLoad->errorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> adEventListeners = adListeners.get("native");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdRewarded(nativePlacementId, adError.getFullErrorInfo());
                }
            }
        }
    };

    /**
     * Attached to each NativeAd in showNativeAd, so these events come only from native ads that
     * have been rendered into a view.
     */
    public ATNativeEventListener nativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->loadBannerAd->onAdOpened");
            Set<AdEventListener> adEventListeners = adListeners.get("native");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            // A native entry leaves the cache when its impression is reported, not when
            // showNativeAd reads it. Until an impression arrives, repeated shows can read the same
            // cached loader. With no listener registered, the method returns before the removal.
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdShown(atAdInfo.getTopOnPlacementId());
                }
            }
            // remove the shown ad from cache
            AdCacheManager.getInstance().removeOldestAd("native");
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            MelvotorLog.debug("[ToponAdapter->showNative->onAdClicked");
            Set<AdEventListener> adEventListeners = adListeners.get("native");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdClicked(atAdInfo.getTopOnPlacementId());
                }
            }

        }

        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
        }
    };

    public ATNativeDislikeListener nativeDislikeListener = new ATNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            // The view is detached before the listener check, so it leaves the screen even when no
            // listener is registered.
            if (atNativeAdView.getParent() != null) {
                ((ViewGroup) atNativeAdView.getParent()).removeView(atNativeAdView);
            }
            MelvotorLog.debug("[ToponAdapter->showNative->onAdClosed");
            Set<AdEventListener> adEventListeners = adListeners.get("native");
            if (CollectionUtils.isEmpty(adEventListeners)) {
                return;
            }
            for (AdEventListener currentListener : adEventListeners) {
                if (currentListener != null) {
                    currentListener.onAdClosed(atAdInfo.getTopOnPlacementId());
                }
            }
        }
    };

    @Override
    public void onAdAction(Activity activity, String appId) {
        // appId holds the TopOn app id and app key, joined by "-"
        String[] key = appId.split("-");
        // appId must contain at least one "-", or key[1] throws. Only the first two pieces are
        // used; for example, "abc-def-ghi" passes "abc" and "def".
        ATSDK.init(activity, key[0], key[1]);
        ATSDK.setNetworkLogDebug(true);

    }

    /**
     * The lifecycle callbacks do nothing; the SDK objects are not paused, resumed or released
     * here.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {


    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, AdEventListener adEvent) {
        interstitialPlacementId = adId;
        this.activity = activity;
        // The listener is registered before the SDK object exists, so every callback from this
        // load can reach it, subject to the replacement rules in registerAdListener.
        registerAdListener("interstitial", adEvent);
        interstitialAd = new ATInterstitial(activity, adId);
        // Each load gets its own listener bound to the new instance, so later loads cannot
        // redirect which object this load caches.
        interstitialAd.setAdListener(new InterstitialListener(interstitialAd));
        interstitialAd.load();
    }

    @Override
    public void loadRewardAd(Activity activity, String adId, AdEventListener adEvent) {
        rewardPlacementId = adId;
        this.activity = activity;
        registerAdListener("reward", adEvent);
        rewardVideoAd = new ATRewardVideoAd(activity, adId);
        // Attaching the listener before load() ensures the SDK has somewhere to deliver the
        // result.
        rewardVideoAd.setAdListener(rewardListener);
        rewardVideoAd.load();

    }

    public int dpToPx(Activity activity, float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void loadNativeAd(Activity activity, String nativeAdId, AdEventListener adEvent) {
        nativePlacementId = nativeAdId;
        this.activity = activity;
        registerAdListener("native", adEvent);

        // The network listener is passed at construction, before makeAdRequest, so the load result
        // reaches nativeNetworkListener.
        nativeLoader = new ATNative(activity, nativeAdId, nativeNetworkListener);
        int padding = dpToPx(activity, 10);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth - 2 * padding;
        // The requested size leaves 10dp on each side. For example, a 1080px-wide screen at
        // density 3 has 30px padding, giving width 1080 - 60 = 1020 and height 1020 - 60 = 960.
        int height = dpToPx(activity, 340) - padding * 2;


        Map<String, Object> map = new HashMap<>();
        map.put("key_width", width);
        map.put("key_height", height);
        // The width and height go to the SDK as local extras under the keys "key_width" and
        // "key_height".
        nativeLoader.setLocalExtra(map);

        nativeLoader.makeAdRequest();
    }

    @Override
    public void loadBannerAd(Activity activity, String adId, AdEventListener adEvent) {
        bannerPlacementId = adId;
        this.activity = activity;
        registerAdListener("banner", adEvent);
        // A new view is made on every load, replacing the previous bannerView field, which may
        // still be shown in a container.
        bannerView = new ATBannerView(activity);
        ATNativeBannerConfig config = new ATNativeBannerConfig();
        config.bannerSize = ATNativeBannerSize.BANNER_SIZE_320x50;
        bannerView.setPlacementId(adId);

        // The listener is set before loadAd so the load result reaches bannerListener.
        bannerView.setBannerAdListener(bannerListener);

        bannerView.loadAd();

    }


    @Override
    public void addListener(String adType, AdEventListener adEvent) {
        // Adds a listener without loading; the same replacement rules as the load methods apply,
        // and any type key is accepted.
        registerAdListener(adType, adEvent);
    }

    //check cached ad of the given type
    @Override
    public boolean isAdUnitEnabled(Activity activity, String adType) {
        // Reports only on the cache for adType; no SDK object is checked for readiness here.
        return AdCacheManager.getInstance().checkCache(adType, true);
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        MelvotorLog.debug("[showInterstitialAd");
        // Reads from the cache and overwrites the field. The cast assumes the "interstitial" entry
        // holds an ATInterstitial.
        interstitialAd = (ATInterstitial) AdCacheManager.getInstance().getAdFromCache("interstitial");
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.show(activity);
            return true;
        } else {
            // When the cached ad is missing or not ready, the oldest interstitial entry is
            // discarded so a later call does not fetch it again.
            AdCacheManager.getInstance().removeOldestAd("interstitial");
            MelvotorLog.debug("[ToponAdapter->showInterstitialAd->fail");
            return false;
        }
    }


    @Override
    public boolean showRewardAd(Activity activity) {
        MelvotorLog.debug("[showRewardAd");
        this.activity = activity;
        // Takes the cached instance into a local, leaving the field to the load callback. The cast
        // relies on "reward" holding only ATRewardVideoAd.
        ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) AdCacheManager.getInstance().getAdFromCache("reward");

        // isAdReady is checked because a cached instance may have expired or been shown already.
        // Only a ready ad is shown; its close or error callback later removes the cache entry.
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            rewardVideoAd.show(activity);
            return true;
        } else {
            // remove the unusable ad from cache
            AdCacheManager.getInstance().removeOldestAd("reward");
            MelvotorLog.debug("[ToponAdapter->showRewardAd->fail");
            return false;
        }
    }


    @Override
    public boolean showNativeAd(Activity activity, ViewGroup container) {

        this.activity = activity;
        // Overwrites the nativeLoader field with the cached loader. The cast assumes the "native"
        // entry holds an ATNative.
        nativeLoader = (ATNative) AdCacheManager.getInstance().getAdFromCache("native");

        // A loader with no ad yet, or no cached loader, makes the method return false without
        // changing the container.
        NativeAd nativeAd = nativeLoader != null ? nativeLoader.getNativeAd() : null;
        if (nativeAd != null) {
            ATNativeAdView atNativeAdView = new ATNativeAdView(activity);
            // Both listeners are set before rendering so that impressions, clicks and close-button
            // taps from this view reach them.
            nativeAd.setNativeEventListener(nativeEventListener);
            nativeAd.setDislikeCallbackListener(nativeDislikeListener);
            NativeAdRenderer nativeAdRenderer = new NativeAdRenderer(activity);
            // NativeAdRenderer builds the layout inside atNativeAdView. prepare then registers its
            // clickable views with the SDK, so rendering must come first.
            nativeAd.renderAdView(atNativeAdView, nativeAdRenderer);
            nativeAd.prepare(atNativeAdView, nativeAdRenderer.getClickableViews(), null);
            // container must be non-null. The view is appended without clearing the container, so
            // repeated calls stack ad views.
            container.addView(atNativeAdView);
            return true;
        } else {
            return false;
        }

    }

    /**
     * When no container is passed, a wrap-content FrameLayout is added to the activity content
     * once per activity and reused later, placed by gravity. The container is returned whether or
     * not a banner was found.
     */
    private ViewGroup addBannerViewToContainer(Activity activity, int gravity, ViewGroup container) {
        MelvotorLog.debug("[showBannerAd->addBannerViewToContainer");
        // A container passed by the caller is used as is and never stored, so
        // defaultBannerContainer is only ever a layout this method created.
        if (container == null) {
            // The saved layout is reused only for the same activity; a different activity gets a
            // new layout, and that one replaces the saved reference.
            if (defaultBannerContainer != null && defaultBannerContainer.getContext() == activity) {
                container = defaultBannerContainer;
                // Reusing the layout still resets its gravity, so each call can move the banner.
                container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            } else {
                container = new FrameLayout(activity);
                activity.addContentView(
                        container,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
                defaultBannerContainer = container;
            }
        }
        // Reads the cached banner into the shared field, then drops the oldest banner entry
        // whether or not one was found, so a cached banner is handed out once.
        bannerView = (ATBannerView) AdCacheManager.getInstance().getAdFromCache("banner");
        // remove the taken ad from cache
        AdCacheManager.getInstance().removeOldestAd("banner");
        if (bannerView == null) {
            MelvotorLog.debug("[showBannerAd->addBannerViewToContainer-> adView is null");
            return container;
        }
        // Clearing first means a new banner replaces any banner added to this container before.
        container.removeAllViews();
        container.addView(bannerView);
        return container;

    }

    @Override
    public boolean showBannerAd(Activity activity, int gravity, ViewGroup container) {
        MelvotorLog.debug("[showBannerAd");
        // The returned container is not used; the result comes from the bannerView field, which
        // addBannerViewToContainer sets from the cache on every call.
        addBannerViewToContainer(activity, gravity, container);

        // The result reports whether a cached banner was found and attached.
        return bannerView != null;
    }

    /**
     * A null or empty set counts as having no cluster listener.
     */
    private boolean containsClusterListener(Set<AdEventListener> adListeners) {
        if (CollectionUtils.isEmpty(adListeners)) {
            return false;
        }

        for (AdEventListener currentEventListener : adListeners) {
            if (isClusterListener(currentEventListener)) {
                return true;
            }
        }

        return false;
    }

    /**
     * adEvent must be non-null, since isClusterListener calls getClass on it. The inner set is a
     * plain HashSet stored in the concurrent map.
     */
    private void registerAdListener(String adType, AdEventListener adEvent) {
        Set<AdEventListener> currentAdListeners = adListeners.get(adType);
        // An empty set is replaced by a new one as well, not only a missing key.
        if (CollectionUtils.isEmpty(currentAdListeners)) {
            currentAdListeners = new HashSet<>();
            adListeners.put(adType, currentAdListeners);
        }

        MelvotorLog.debugWithArgs("[ToponAdapter->registerAdListener->size before %d", currentAdListeners.size());
        // a cluster listener always replaces the registered ones; any other listener only when no cluster listener is registered
        if (isClusterListener(adEvent) || !containsClusterListener(currentAdListeners)) {
            // For example, with cluster listener C registered, adding plain listener P leaves {C};
            // adding another cluster listener D gives {D}; with only P registered, adding plain Q
            // gives {Q}. Each registration that changes the set leaves exactly one listener.
            currentAdListeners.clear();
            currentAdListeners.add(adEvent);
        }
        MelvotorLog.debugWithArgs("[ToponAdapter->registerAdListener->size after %d", currentAdListeners.size());
    }

    private boolean isClusterListener(AdEventListener adListener) {
        // Matches on the fully qualified class name, case-sensitively, so a package segment
        // containing "Cluster" also counts. An anonymous class declared inside such a class also
        // counts, because its name starts with the enclosing class name.
        return adListener.getClass().getName().contains("Cluster");
    }


}
