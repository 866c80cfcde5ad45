/*
 * Bridges the ironSource mediation SDK to the app's AdPublicDelegateListener interface for
 * interstitial, rewarded video and banner ads, while native ads are only logged as unsupported.
 * Load calls store the ad id and activity in fields, register the caller's AdEventListener in
 * adListeners under a type key ("interstitial", "reward" or "banner"), and give IronSource one of
 * the three SDK listener objects. Those SDK callbacks look up the set for their key and forward
 * each event to its non-null listeners. They also add ready ads to AdCacheManager and remove the
 * oldest ad from it under the same key. The id fields hold one value per ad type, so callbacks
 * report the id from the most recent load of that type, and onAdAction must initialize the SDK
 * before any load.
 */
package ads.mediation.core.api.ironsource;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ads.adworks.delegate.AdEventListener;
import ads.adworks.delegate.AdPublicDelegateListener;
import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;

public class AdLogger implements AdPublicDelegateListener {

    /**
     * Single banner view reused across loads: loadBannerAd creates it lazily, onBannerAdLoaded
     * caches it, showBannerAd attaches it, and onDestroy destroys it and sets it to null.
     */
    public IronSourceBannerLayout bannerLayout;

    /**
     * Set by the load methods and read by the SDK callbacks, which carry no id of their own; a
     * second load before the first finishes overwrites the value those callbacks report.
     */
    public String interstitialAdId;
    public String rewardedAdId;

    public Activity activity;

    /**
     * Written by loadBannerAd and reported by the banner load callbacks, in the same way as the
     * interstitial and rewarded ids above.
     */
    public String bannerAdId;

    /**
     * Maps a type key to its listeners. The callbacks read only "interstitial", "reward" and
     * "banner", but addListener can store any token.
     */
    public Map<String, Set<AdEventListener>> adListeners = new ConcurrentHashMap<>();

    //============================================================
    // Interstitial Events
    //============================================================

    public InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdClicked() {
            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdClicked");

            // CollectionUtils.isEmpty is true for both a null and an empty set, so a type with no
            // registered listener ends the callback here.
            final Set<AdEventListener> setListener = adListeners.get("interstitial");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdClicked("");
                }
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            // The oldest cached interstitial entry is dropped before the listener check, so the
            // cache shrinks on close even when no listener is registered.
            AdCacheManager.getInstance().removeOldestAd("interstitial");
            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdClosed");

            final Set<AdEventListener> setListener = adListeners.get("interstitial");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdClosed("");
                }
            }

        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            // The error code is logged with its message and then passed on as a decimal string
            // together with the current interstitialAdId; the cache is not touched on a load
            // failure.
            final int errorCode = ironSourceError.getErrorCode();
            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdLoadFailed->errorCode=%d->errorMessage=%s", errorCode, ironSourceError.getErrorMessage());

            final Set<AdEventListener> setListener = adListeners.get("interstitial");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdRewarded(interstitialAdId, String.valueOf(errorCode));
                }
            }

        }

        @Override
        public void onInterstitialAdOpened() {
            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdOpened");
            // Listeners get onAdShown from onInterstitialAdShowSucceeded, once per show.
        }

        // The ready ad is cached under "interstitial" with its id as both key and value, before
        // the listener check, so it is cached even when nobody listens. Listeners then get
        // onAdLoaded with the id stored by the latest loadInterstitialAd.
        @Override
        public void onInterstitialAdReady() {

            // Cache the ready ad
            AdCacheManager.getInstance().addToCache("interstitial", interstitialAdId, interstitialAdId);

            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdReady->adId->%s", interstitialAdId);

            final Set<AdEventListener> setListener = adListeners.get("interstitial");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdLoaded(interstitialAdId);
                }
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            int errorCode = ironSourceError.getErrorCode();
            // A failed show also removes the oldest "interstitial" cache entry, as a close does,
            // and that happens whether or not a listener exists.
            AdCacheManager.getInstance().removeOldestAd("interstitial");
            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdShowFailed->errorCode=%d->errorMessage=%s", errorCode, ironSourceError.getErrorMessage());

            final Set<AdEventListener> setListener = adListeners.get("interstitial");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdFailedToShow(String.valueOf(errorCode));
                }
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            MelvotorLog.debug("[IronSourceAdapter->InterstitialListener->onInterstitialAdShowSucceeded");

            final Set<AdEventListener> setListener = adListeners.get("interstitial");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdShown("");
                }
            }
        }
    };


    //============================================================
    // Rewarded Video Events
    //============================================================

    public RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdClicked");

            final Set<AdEventListener> setListener = adListeners.get("reward");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }
            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdClicked("");
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Here the oldest "reward" entry is removed only after listeners are notified. When no
            // listener is registered, the early return below also skips the removal.
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdClosed");

            final Set<AdEventListener> setListener = adListeners.get("reward");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener adEventListener: setListener){
                if (adEventListener != null) {
                    adEventListener.onAdClosed("");
                }
            }
            AdCacheManager.getInstance().removeOldestAd("reward");
        }

        // Ended and started events are only logged; no listener hears about them.
        @Override
        public void onRewardedVideoAdEnded() {
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // For rewarded video the opened event is what listeners receive as onAdShown.
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdOpened");

            final Set<AdEventListener> setListener = adListeners.get("reward");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdShown("");
                }
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward grant reaches listeners as onAdReceived with an empty id; the Placement
            // argument is not read.
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdRewarded");

            final Set<AdEventListener> setListener = adListeners.get("reward");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdReceived("");
                }
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            // The cache entry is removed before the listener check, so a failed rewarded show
            // always shrinks the "reward" cache.
            AdCacheManager.getInstance().removeOldestAd("reward");
            int errorCode = ironSourceError.getErrorCode();
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdShowFailed->errorCode=%d->errorMessage=%s", errorCode, ironSourceError.getErrorMessage());

            final Set<AdEventListener> setListener = adListeners.get("reward");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdFailedToShow(String.valueOf(errorCode));
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAdStarted");
        }

        // Rewarded video has no explicit load call, so availability turning true acts as the load
        // result: rewardedAdId is cached and onAdLoaded is sent. The cap check passes the literal
        // "reward" as the placement name, and when availability turns false nothing is sent.
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            MelvotorLog.debug("[IronSourceAdapter->RewardedVideoListener->onRewardedVideoAvailabilityChanged isReady =" + available);
            if (available && !isRewardedPlacementCapped("reward")){

                // Cache the ready ad
                AdCacheManager.getInstance().addToCache("reward", rewardedAdId, rewardedAdId);

                // Like every other rewarded callback, this lookup uses "reward" as the key.
                final Set<AdEventListener> setListener = adListeners.get("reward");

                if (CollectionUtils.isEmpty(setListener)){
                    return;
                }

                for (AdEventListener listener: setListener){
                    if (listener != null) {
                        listener.onAdLoaded(rewardedAdId);
                    }
                }
            }
        }
    };

    //============================================================
    // Banner Events
    //============================================================

    public BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdClicked() {
            MelvotorLog.debug("[IronSourceAdapter->BannerListener->onBannerAdClicked");

            // Banner callbacks read the "banner" set; a click is forwarded with an empty id.
            final Set<AdEventListener> setListener = adListeners.get("banner");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

        }

        @Override
        public void onBannerAdLeftApplication() {
            // Leaving the app from a banner is forwarded as onAdLeftApplication with an empty id.
            MelvotorLog.debug("[IronSourceAdapter->BannerListener->onBannerAdLeftApplication");

            final Set<AdEventListener> setListener = adListeners.get("banner");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdLeftApplication("");
                }
            }
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
            // The failure is reported with bannerAdId and the code as a decimal string; no cache
            // entry is added or removed.
            int errorCode = ironSourceError.getErrorCode();
            MelvotorLog.debug("[IronSourceAdapter->BannerListener->onBannerAdLoadFailed->errorCode=%d->errorMessage=%s", errorCode, ironSourceError.getErrorMessage());


            final Set<AdEventListener> setListener = adListeners.get("banner");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdRewarded(bannerAdId, String.valueOf(errorCode));
                }
            }
        }

        @Override
        public void onBannerAdLoaded() {

            // For a banner the cached value is the layout object itself, whereas the other types
            // store their id string, so every cached banner entry refers to the one shared
            // bannerLayout.
            AdCacheManager.getInstance().addToCache("banner", bannerAdId, bannerLayout);

            MelvotorLog.debug("[IronSourceAdapter->BannerListener->onBannerAdLoaded->adId->%s", bannerAdId);

            final Set<AdEventListener> setListener = adListeners.get("banner");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdLoaded(bannerAdId);
                }
            }
        }

        // Dismissing and presenting the banner's full-screen view reach listeners as onAdClosed
        // and onAdShown.
        @Override
        public void onBannerAdScreenDismissed() {
            MelvotorLog.debug("[IronSourceAdapter->BannerListener->onBannerAdScreenDismissed");
            final Set<AdEventListener> setListener = adListeners.get("banner");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdClosed("");
                }
            }

        }

        @Override
        public void onBannerAdScreenPresented() {
            MelvotorLog.debug("[IronSourceAdapter->BannerListener->onBannerAdScreenPresented");

            final Set<AdEventListener> setListener = adListeners.get("banner");

            if (CollectionUtils.isEmpty(setListener)){
                return;
            }

            for (AdEventListener listener: setListener){
                if (listener != null) {
                    listener.onAdShown("");
                }
            }
        }
    };

    /**
     * The activity argument is not used; only the banner is released.
     */
    @Override
    public void onDestroy(Activity activity) {
        // The layout is destroyed and the field cleared, so a later load creates a new one.
        if (null != bannerLayout) {
            IronSource.destroyBanner(bannerLayout);
            bannerLayout = null;
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Forwards the activity lifecycle to the SDK; onPause below does the same.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onAdAction(Activity activity, String appKey) {
        // Initializes the SDK for all three ad units with the given app key. The load methods call
        // the SDK without initializing it, so this must run before them.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, AdEventListener nativeAdListener) {

        // The id and listener are stored before loadInterstitial, so an onInterstitialAdReady that
        // arrives early reports this id and finds the listener. The SDK listener is set again on
        // every load.
        interstitialAdId = adId;
        this.activity = activity;

        registerAdListener("interstitial", nativeAdListener);

        IronSource.setInterstitialListener(interstitialListener);
        IronSource.loadInterstitial();
    }

    @Override
    public void loadRewardAd(Activity activity, String adId, AdEventListener nativeAdListener) {
        this.activity = activity;
        rewardedAdId = adId;

        // If a video is already available and not capped, the id is cached and the caller gets
        // onAdLoaded at once, without waiting for onRewardedVideoAvailabilityChanged. This cap
        // check uses adId as the placement name, while the availability callback uses "reward".
        if (isRewardedVideoAvailable()  && !isRewardedPlacementCapped(adId)) {
            AdCacheManager.getInstance().addToCache("reward", rewardedAdId, rewardedAdId);
            if (nativeAdListener!= null ) {
                nativeAdListener.onAdLoaded(adId);
            }
        }

        // Registration happens after the immediate check, so the stored listener receives later
        // availability changes and rewarded events.
        registerRewardedListener(nativeAdListener, "reward");
    }

    @Override
    public void loadBannerAd(Activity activity, String adId, AdEventListener nativeAdListener) {
        this.bannerAdId = adId;
        // The layout is created once and reused until onDestroy clears it, so the activity passed
        // to later calls is not used for creation.
        if (bannerLayout == null) {
            bannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
        }

        registerAdListener("banner", nativeAdListener);

        // The SDK listener is attached before loadBanner so that the load result reaches
        // bannerListener.
        bannerLayout.setBannerListener(bannerListener);
        IronSource.loadBanner(bannerLayout, adId);
    }

    @Override
    public void loadNativeAd(Activity activity, String adId, AdEventListener nativeAdListener) {

        MelvotorLog.debug("[IronSourceAdapter->loadNativeAd->The platform does not support native types");
    }

    @Override
    public boolean isAdUnitEnabled(Activity activity, String adId) {
        // Availability is answered from AdCacheManager alone, keyed by adId; the SDK is not
        // queried.
        return AdCacheManager.getInstance().checkCache(adId, true);
    }

    @Override
    public void addListener(String token, AdEventListener adEventListener) {
        // The token must match a key the callbacks read ("interstitial", "reward" or "banner") for
        // the listener to receive SDK events.
        registerAdListener(token, adEventListener);
    }

    // A cluster listener replaces all others; other listeners are only kept when no cluster listener is registered
    private void registerAdListener(String token, AdEventListener adEventListener) {

        // Example: {P} plus plain Q becomes {Q}; adding cluster C gives {C}; adding plain R
        // afterwards changes nothing, leaving {C}. Every set this method writes therefore holds at
        // most one listener. The listener must be non-null because isClusterListener calls
        // getClass on it.
        Set<AdEventListener> setListener = adListeners.get(token);

        // A missing or empty set is replaced with a fresh HashSet stored under the token, so later
        // lookups find the same set object.
        if(CollectionUtils.isEmpty(setListener)) {
            setListener = new HashSet<>();
            adListeners.put(token, setListener);
        }

        MelvotorLog.debug("[IronSourceAdapter->registerAdListener->size before %d", setListener.size());

        if (isClusterListener(adEventListener) || !containsClusterListener(setListener)){
            setListener.clear();
            setListener.add(adEventListener);
        }

        MelvotorLog.debug("[IronSourceAdapter->registerAdListener->size after %d", setListener.size());
    }


    private boolean containsClusterListener(final Set<AdEventListener> listeners){
        if (CollectionUtils.isEmpty(listeners)){
            return false;
        }

        for(AdEventListener listener: listeners){
            if (isClusterListener(listener)){
                return true;
            }
        }
        return false;
    }

    private boolean isClusterListener(AdEventListener listener){
        // The check tests the full runtime class name, so a package or enclosing class containing
        // "Cluster" also counts; an anonymous class declared inside such a class, for example,
        // matches.
        return listener.getClass().getName().contains("Cluster");
    }

    private void registerRewardedListener(AdEventListener nativeAdListener, String token) {
        registerAdListener(token, nativeAdListener);
        // The SDK listener is set after registration, so the first rewarded callbacks find the
        // listener already stored.
        IronSource.setRewardedVideoListener(rewardedVideoListener);
    }

    private boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * The token is passed to the SDK as the placement name.
     */
    private boolean isRewardedPlacementCapped(String token) {
        return IronSource.isRewardedVideoPlacementCapped(token);
    }

    @Override
    public boolean showRewardAd(Activity activity) {
        // Returns true without checking availability; a failure reaches listeners only through
        // onRewardedVideoAdShowFailed.
        IronSource.showRewardedVideo();
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        boolean isWorking = false;
        // When no interstitial is ready, the oldest "interstitial" cache entry is removed and
        // false is returned, and no listener is notified on that path.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            isWorking = true;
        } else {
            AdCacheManager.getInstance().removeOldestAd("interstitial");
        }
        return isWorking;
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup nativeAdRoot) {
        // Native ads are unsupported, so the show request is only logged and reported as not
        // shown.
        MelvotorLog.debug("[IronSourceAdapter->loadNativeAd->The platform does not support native types");
        return false;
    }

    @Override
    public boolean showBannerAd(final Activity activity, final int layout, final ViewGroup bannerRoot) {

        ViewGroup _bannerRoot = bannerRoot;

        // Without a container, a FrameLayout is added over the activity content, and the layout
        // argument becomes the gravity of its WRAP_CONTENT params.
        if (bannerRoot == null) {
            _bannerRoot = new FrameLayout(activity);
            activity.addContentView(_bannerRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, layout));
        }

        IronSourceBannerLayout bannerLayout = this.bannerLayout;

        // Returns false until a banner has been created by loadBannerAd, or after onDestroy has
        // cleared it.
        if (null == bannerLayout)
            return false;

        // A view can have only one parent, so the banner is detached from any earlier container
        // first; otherwise addView throws IllegalStateException.
        if (bannerLayout.getParent() != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }

        // Other children of the container are removed so that it holds only the banner.
        _bannerRoot.removeAllViews();
        _bannerRoot.addView(bannerLayout);

        return true;
    }


}
