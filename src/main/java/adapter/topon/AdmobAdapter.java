/*
 * Bridges the Mobile Ads SDK to the AdPublicDelegateListener interface for rewarded, native,
 * banner and interstitial ads. Each load method builds an SDK ad object, stores its unit id in a
 * per-format field, registers the caller's listener under a format key and starts a request. The
 * SDK then calls the callback objects held in fields, which forward events to the listeners under
 * that key. Loaded ads go into AdCacheManager and the show methods take them back out, while
 * close, show-failure or impression callbacks remove the oldest cached entry. Because ids and ad
 * objects sit in single fields, a newer load of a format overwrites what older callbacks report.
 */
package adapter.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.util.CollectionUtils;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ads.adworks.delegate.AdEventListener;
import ads.adworks.delegate.AdPublicDelegateListener;
import app.cache.ad.AdCacheManager;
import app.ads.util.NativeAdViewFactory;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AnalyticsLogger;

public class AdmobAdapter implements AdPublicDelegateListener {
    /**
     * Unit id of the latest loadRewardAd call, read by rewardedLoadCallback; if a second load
     * starts before the first finishes, both callbacks report the newer id.
     */
    public String adId;
    /**
     * Keyed by "reward", "native", "banner" or "interstitial". The map is concurrent, but each
     * value is a plain HashSet created in registerAdListener, and every callback iterates it
     * directly.
     */
    public Map<String, Set<AdEventListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Set by loadBannerAd and reset to "" by bannerAdListener.onAdLoaded once the banner has been
     * cached, so it is non-empty only between a load and its first success.
     */
    public String bannerAdId;
    public String nativeAdId;
    public String interstitialAdId;
    /**
     * Replaced on each loadRewardAd; onRewardedAdLoaded caches whatever this field holds at
     * callback time, not a reference captured at load time.
     */
    public RewardedAd rewardedAd;
    public InterstitialAd interstitialAd;
    public AdView bannerView;
    /**
     * Holds the container last passed to showBannerAd, which may be null when the default
     * container was used.
     */
    public ViewGroup bannerContainer;
    /**
     * Written by showBannerAd and also read by showNativeAd to place its fallback container, so
     * native placement follows the last banner gravity (0 before any banner show).
     */
    public int bannerGravity;
    // layout added to the activity content when showBannerAd gets no container
    private ViewGroup defaultBannerContainer;
    /**
     * Set by showRewardAd and loadInterstitialAd; the callbacks here do not read it.
     */
    public Activity activity;

    /**
     * Returned by buildErrorMessage when the SDK passes a null error, so listeners still receive
     * non-null text.
     */
    public static final String NO_VALID_ERROR_MESSAGE = "no valid msg from loadAdError";
    /**
     * A single callback instance is shared by every loadRewardAd call; it distinguishes loads only
     * through the adId and rewardedAd fields.
     */
    public RewardedAdLoadCallback rewardedLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            // Ad failed to load.
            String errorMsg = buildErrorMessage(loadAdError);
            MelvotorLog.debug("[AdmobAdapter->loadRewardAd->onRewardedAdFailedToLoad->adId->%s" +
                    "->errorCode=%s", adId, errorMsg);
            // A load failure reaches listeners through onAdRewarded with the unit id and the built
            // error text; no onAdLoaded is sent and nothing is cached.
            Set<AdEventListener> adEventListeners = listeners.get("reward");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdRewarded(adId, errorMsg);
                }
            }
        }

        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            AdCacheManager.getInstance().addToCache("reward",adId,rewardedAd);
            MelvotorLog.debug("[AdmobAdapter->loadRewardAd->onRewardedAdLoaded->adId->%s", adId);
            Set<AdEventListener> adEventListeners = listeners.get("reward");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdLoaded(adId);
                }
            }


        }
    };
    /**
     * Forwards each loaded native ad to onNativeAdLoaded, which caches it under "native" and then
     * notifies listeners.
     */
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeLoadedListener = ad -> onNativeAdLoaded(ad);
    /**
     * Shared by every AdLoader built in loadNativeAd. Interaction events pass "" as the id; only
     * the failure path carries nativeAdId.
     */
    public AdListener nativeAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdClicked");
            Set<AdEventListener> adEventListeners = listeners.get("native");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClicked("");
                }
            }
        }

        @Override
        public void onAdClosed() {
            MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdClosed");
            Set<AdEventListener> adEventListeners = listeners.get("native");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClosed("");
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            String errorMsg = buildErrorMessage(loadAdError);
            MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdFailedToLoad->adId->%s" +
                    "->errorCode=%s", nativeAdId, errorMsg);

            Set<AdEventListener> adEventListeners = listeners.get("native");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    // Native load failures use the same onAdRewarded(id, error) path as the other
                    // formats.
                    listener.onAdRewarded(nativeAdId, errorMsg);
                }
            }
        }

        @Override
        public void onAdImpression() {
            MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdImpression");
            Set<AdEventListener> adEventListeners = listeners.get("native");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    // An impression is forwarded to listeners as onAdSkipped with an empty id.
                    listener.onAdSkipped("");
                }
            }
            // The oldest native cache entry is dropped after an impression, but only when
            // listeners exist, because the early return above skips this line on an empty or
            // absent set.
            AdCacheManager.getInstance().removeOldestAd("native");
        }

        @Override
        public void onAdLeftApplication() {
            MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdLeftApplication");
            Set<AdEventListener> adEventListeners = listeners.get("native");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdLeftApplication("");
                }
            }
        }

        @Override
        public void onAdOpened() {
            MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdOpened");
            Set<AdEventListener> adEventListeners = listeners.get("native");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdShown("");
                }
            }
        }

    };

    /**
     * Attached to each new AdView in loadBannerAd; the bannerView field it reads in onAdLoaded may
     * by then have been replaced by a later load or by addBannerViewToContainer.
     */
    public AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdClicked");
            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClicked("");
                }
            }
        }

        @Override
        public void onAdClosed() {
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdClosed");
            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClosed("");
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            String errorMsg = buildErrorMessage(loadAdError);
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdFailedToLoad->errorCode=%s", errorMsg);
            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    // Banner failures report bannerAdId, which is "" if an earlier onAdLoaded
                    // already cleared it.
                    listener.onAdRewarded(bannerAdId, errorMsg);
                }
            }
        }

        @Override
        public void onAdImpression() {
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdImpression");
            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdSkipped("");
                }
            }
        }

        @Override
        public void onAdLeftApplication() {
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdLeftApplication");
            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdLeftApplication("");
                }
            }
        }

        @Override
        public void onAdLoaded() {
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdLoaded->adId->%s" +
                    "->getMediationAdapterClassName->%s", bannerAdId, bannerView.getResponseInfo().getMediationAdapterClassName());

            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            // After the first listener clears bannerAdId, later listeners in this loop and later
            // onAdLoaded calls on the same view without a new loadBannerAd get "" and add nothing
            // to the cache.
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    // Only the first listener caches the banner; the id is cleared afterwards
                    if(!TextUtils.isEmpty(bannerAdId)){
                        AdCacheManager.getInstance().addToCache("banner",bannerAdId,bannerView);
                        listener.onAdLoaded(bannerAdId);
                        bannerAdId = "";
                    }else{
                        listener.onAdLoaded(bannerAdId);
                    }
                }
            }

        }

        @Override
        public void onAdOpened() {
            MelvotorLog.debug("[AdmobAdapter->loadBannerAd->onAdOpened");
            Set<AdEventListener> adEventListeners = listeners.get("banner");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdShown("");
                }
            }
        }

    };

    /**
     * Set on each new InterstitialAd in loadInterstitialAd, so every interstitial shares this one
     * listener and the interstitialAdId field.
     */
    public AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdClicked");
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClicked("");
                }
            }
        }

        @Override
        public void onAdClosed() {
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdClosed");
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClosed("");
                }
            }
            // Closing removes the oldest cached interstitial, since showInterstitialAd takes the
            // ad from the cache without removing it; with no listeners registered the entry stays.
            AdCacheManager.getInstance().removeOldestAd("interstitial");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            String errorMsg = buildErrorMessage(loadAdError);
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdFailedToLoad->loadCause=%s", errorMsg);
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdRewarded(interstitialAdId, errorMsg);
                }
            }
        }

        @Override
        public void onAdImpression() {
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdImpression");
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdSkipped("");
                }
            }
        }

        @Override
        public void onAdLeftApplication() {
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdLeftApplication");
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdLeftApplication("");
                }
            }
        }



        @Override
        public void onAdLoaded() {
            // Caches the interstitialAd field under interstitialAdId before notifying, so a show
            // started from onAdLoaded finds it.
            AdCacheManager.getInstance().addToCache("interstitial",interstitialAdId,interstitialAd);
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdLoaded->adId->%s", interstitialAdId);
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdLoaded(interstitialAdId);
                }
            }

        }

        @Override
        public void onAdOpened() {
            MelvotorLog.debug("[AdmobAdapter->loadInterstitialAd->onAdOpened");
            Set<AdEventListener> adEventListeners = listeners.get("interstitial");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdShown("");
                }
            }
        }
    };

    /**
     * Passed to SpecialsBridge.rewardedAdShow in showRewardAd; it handles show-time events, while
     * rewardedLoadCallback handles load-time events.
     */
    public RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdClosed() {
            MelvotorLog.debug("[AdmobAdapter->showRewardAd->onRewardedAdClosed");
            Set<AdEventListener> adEventListeners = listeners.get("reward");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdClosed("");
                }
            }
            // Closing drops the oldest rewarded cache entry, which is how the shown ad leaves the
            // cache; this too is skipped when no listeners are registered.
            AdCacheManager.getInstance().removeOldestAd("reward");
        }

        @Override
        public void onRewardedAdFailedToShow(AdError error) {
            String errorMsg = buildErrorMessage(error);
            MelvotorLog.debug("[AdmobAdapter->showRewardAd->onRewardedAdFailedToShow->loadCause:%s", errorMsg);
            Set<AdEventListener> adEventListeners = listeners.get("reward");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdFailedToShow(errorMsg);
                }
            }
            // A failed show also drops the oldest rewarded entry, so the same ad is not offered
            // again.
            AdCacheManager.getInstance().removeOldestAd("reward");
        }

        @Override
        public void onRewardedAdOpened() {
            MelvotorLog.debug("[AdmobAdapter->showRewardAd->onRewardedAdOpened");
            Set<AdEventListener> adEventListeners = listeners.get("reward");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    listener.onAdShown("");
                }
            }
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            MelvotorLog.debug("[AdmobAdapter->showRewardAd->onUserEarnedReward->%s->%d", reward.getType(), reward.getAmount());

            Set<AdEventListener> adEventListeners = listeners.get("reward");
            if(CollectionUtils.isEmpty(adEventListeners)){
                return;
            }
            for(AdEventListener listener : adEventListeners){
                if(listener != null){
                    // An earned reward reaches listeners as onAdReceived with an empty id; the
                    // reward type and amount are logged but not forwarded.
                    listener.onAdReceived("");
                }
            }
        }
    };

    /**
     * Lifecycle calls act only on the bannerView field, which holds either the latest loaded view
     * or the latest shown one; other formats have no lifecycle handling here.
     */
    @Override
    public void onDestroy(Activity activity) {
        if(bannerView != null){
            bannerView.destroy();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if(bannerView != null){
            bannerView.pause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if(bannerView != null){
            bannerView.resume();
        }
    }

    @Override
    public void loadRewardAd(Activity activity, String adId, AdEventListener listener) {
        // Each call builds a new RewardedAd and overwrites the field, so the load callback caches
        // the ad from the most recent call.
        rewardedAd = new RewardedAd(activity, adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The id is stored before loadAd so the callback can report and cache under it.
        this.adId = adId;
        // Registration follows the replacement rules in registerAdListener, so the new listener
        // may replace an earlier one or be ignored.
        registerAdListener("reward", listener);
        rewardedAd.loadAd(adRequest,rewardedLoadCallback);

    }

    @Override
    public void loadNativeAd(Activity activity, String adId, AdEventListener listener) {
        registerAdListener("native", listener);
        nativeAdId = adId;
        // The loader delivers native ads to nativeLoadedListener and lifecycle events to
        // nativeAdListener; nativeAdId was set just above so both report the right id.
        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forUnifiedNativeAd(nativeLoadedListener)
                .withAdListener(nativeAdListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public boolean isAdUnitEnabled(Activity activity, String adId) {
        return AdCacheManager.getInstance().checkCache(adId,true);
    }

    @Override
    public void loadBannerAd(Activity activity, String adId, AdEventListener listener) {
        // A new AdView per load replaces the field; the previous view is not destroyed here.
        this.bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        MelvotorLog.debug("[AdmobAdapter->loadBannerAd->"+listener);
        registerAdListener("banner", listener);
        // Set before loadAd because bannerAdListener.onAdLoaded reads it to cache the view and
        // then clears it.
        bannerAdId = adId;
        bannerView.setAdListener(bannerAdListener);
        bannerView.loadAd(adRequest);

    }

    /**
     * Native counterpart of the load callbacks: caches under nativeAdId first, then sends
     * onAdLoaded to each listener under "native".
     */
    private void onNativeAdLoaded(UnifiedNativeAd unifiedNativeAd){
        AdCacheManager.getInstance().addToCache("native", nativeAdId, unifiedNativeAd);
        MelvotorLog.debug("[AdmobAdapter->loadNativeAd->onAdLoaded->adId->%s", nativeAdId);
        Set<AdEventListener> adEventListeners = listeners.get("native");
        if(CollectionUtils.isEmpty(adEventListeners)){
            return;
        }
        for(AdEventListener listener : adEventListeners){
            if(listener != null){
                listener.onAdLoaded(nativeAdId);
            }
        }
    }

    /**
     * Keeps one listener per key when called here. Example: {ClusterA} plus PlainB stays
     * {ClusterA}; {ClusterA} plus ClusterC becomes {ClusterC}; {PlainA} plus PlainB becomes
     * {PlainB}.
     */
    private void registerAdListener(String key, AdEventListener listener) {
        Set<AdEventListener> adEventListeners = listeners.get(key);
        // isEmpty covers both an absent key and an empty set, so either case gets a fresh set in
        // the map.
        if(CollectionUtils.isEmpty(adEventListeners)){
            adEventListeners = new HashSet<>();
            listeners.put(key, adEventListeners);
        }
        MelvotorLog.debug("[AdmobAdapter->registerAdListener->size before %d", adEventListeners.size());

            // A cluster listener always replaces the set; others only replace a set holding no cluster listener
            boolean isClusterListener = isClusterListener(listener);
            if(isClusterListener || !hasClusterListener(adEventListeners)){
                adEventListeners.clear();
                adEventListeners.add(listener);
            }

        MelvotorLog.debug("[AdmobAdapter->registerAdListener->size after %d", adEventListeners.size());
    }

    /**
     * Returns true as soon as any member's runtime class name contains "Cluster"; false for null
     * or empty sets.
     */
    private boolean hasClusterListener(Set<AdEventListener> adEventListeners) {
        if(CollectionUtils.isEmpty(adEventListeners)){
            return false;
        }
        for(AdEventListener adEventListener : adEventListeners){
            if(isClusterListener(adEventListener)){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the fully qualified runtime class name, so the package name counts, and an anonymous
     * class named like Outer$1 matches when its enclosing class name contains "Cluster".
     */
    private boolean isClusterListener(AdEventListener listener) {
        Class<?> listenerClass = listener.getClass();
        String clzName = listenerClass.getName();
        return clzName.contains("Cluster");
    }







    /**
     * Walks the cause chain, adding one domain/code/message triple per level. Example: code 3 with
     * a cause of code 0 gives
     * "LoadAdError[domain:..][errorCode:3][msg:..][domain:..][errorCode:0][msg:..]". The
     * "LoadAdError" prefix is used even for show-time AdError values.
     */
    private String buildErrorMessage(AdError adError) {
        if(adError == null){
            return NO_VALID_ERROR_MESSAGE;
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append("LoadAdError");
            AdError iterator = adError;
            // A do-while is used because the null case returned above, so the first error always
            // gets a triple.
            do{
                sb.append("[domain:").append(iterator.getDomain()).append("]");
                sb.append("[errorCode:").append(iterator.getCode()).append("]");
                sb.append("[msg:").append(iterator.getMessage()).append("]");
                iterator = iterator.getCause();
            }while(iterator != null);
            String msg = sb.toString();
            MelvotorLog.debug("[Ads: %s", msg);
            return msg;
        }
    }

    /**
     * Starts SDK initialization with the application context; the completion callback is empty, so
     * callers are not told when initialization ends.
     */
    @Override
    public void onAdAction(Activity activity, String adId) {
        MobileAds.initialize(activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    /**
     * Lets callers attach a listener to any key without loading, under the same replace-or-ignore
     * rules as the load methods.
     */
    @Override
    public void addListener(String key, AdEventListener listener) {
        registerAdListener(key, listener);
    }

    @Override
    public boolean showRewardAd(Activity activity) {
        MelvotorLog.debug("[showRewardAd->%s");
        this.activity = activity;
        // The cached ad is shown through a local, leaving the field to the load callback. When the
        // cache returns null, nothing is shown and false is returned.
        RewardedAd rewardedAd = (RewardedAd) AdCacheManager.getInstance().getAdFromCache("reward");
        if(rewardedAd != null){
            // The shown ad stays in the cache until rewardedAdCallback reports a close or a show
            // failure, which then removes the oldest entry.
            SpecialsBridge.rewardedAdShow(rewardedAd, activity, rewardedAdCallback);
            return true;
        }

        return false;
    }

    private boolean addBannerViewToContainer(Activity activity, int gravity, ViewGroup containerLayout) {
        MelvotorLog.debug("[showBannerAd->addBannerViewToContainer");
        if (containerLayout == null) {
            // With no container given, a wrap-content FrameLayout is added on top of the Activity
            // content at the requested gravity, once per activity, and reused by later calls.
            if (defaultBannerContainer != null && defaultBannerContainer.getContext() == activity) {
                containerLayout = defaultBannerContainer;
                // Reusing the default container reapplies the layout params, so a new gravity
                // takes effect without adding another view to the activity.
                containerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            } else {
                containerLayout = new FrameLayout(activity);
                activity.addContentView(containerLayout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
                defaultBannerContainer = containerLayout;
            }
        }

        // The bannerView field is overwritten with the cached view, or with null if the cache is
        // empty, so later lifecycle calls act on the shown banner.
        this.bannerView = (AdView) AdCacheManager.getInstance().getAdFromCache("banner");
        // The oldest banner entry is removed right after the lookup, even when it returned null,
        // so each show call consumes at most one cached banner.
        AdCacheManager.getInstance().removeOldestAd("banner");
        if (this.bannerView == null) {
            MelvotorLog.debug("[showBannerAd->addBannerViewToContainer-> adView is null");
            return false;
        }
        // Clearing drops a previously shown banner, and detaching from any old parent is required
        // because Android throws IllegalStateException when a view that already has a parent is
        // added.
        containerLayout.removeAllViews();
        ViewGroup parent = (ViewGroup) this.bannerView.getParent();
        if (parent != null) {
            parent.removeView(this.bannerView);
        }
        containerLayout.addView(this.bannerView);
        return true;
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, AdEventListener listener) {
        this.interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        registerAdListener("interstitial", listener);
        this.interstitialAdId = adId;
        this.activity = activity;
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Unlike the banner path, a null container makes a new FrameLayout on every call, added at
     * bannerGravity before the cache is checked, so an empty cache still leaves that layout in the
     * activity.
     */
    @Override
    public boolean showNativeAd(Activity activity, ViewGroup containerLayout) {
        if(containerLayout == null){
            containerLayout = new FrameLayout(activity);
            activity.addContentView(containerLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, bannerGravity));
        }
        // The native ad is read but not removed; removal happens in
        // nativeAdListener.onAdImpression.
        final UnifiedNativeAd nativeAd = (UnifiedNativeAd) AdCacheManager.getInstance().getAdFromCache("native");
        if(nativeAd == null){
            return false;
        }
        // The factory builds the displayed view; a null result leads to false without touching the
        // container.
        View nativeAdView = NativeAdViewFactory.createAdView(activity, nativeAd);
        if(nativeAdView != null && containerLayout != null) {
            android.view.ViewGroup v = (android.view.ViewGroup) nativeAdView.getParent();
            if (v != null) {
                v.removeView(nativeAdView);
            }
            // The ad view wraps its content and is centered inside the container, whatever gravity
            // the container itself has.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            nativeAdView.setLayoutParams(params);
            containerLayout.removeAllViews();
            containerLayout.addView(nativeAdView);
            return true;
        }
        return false;
    }

    @Override
    public boolean showBannerAd(Activity activity, int gravity, ViewGroup containerLayout) {
        // Gravity and container are recorded before the attempt, so showNativeAd uses this gravity
        // even if no banner was available.
        bannerGravity = gravity;
        bannerContainer = containerLayout;
        MelvotorLog.debug("[showBannerAd");
        return addBannerViewToContainer(activity, gravity, containerLayout);
    }

    @Override
    public boolean showInterstitialAd(final Activity activity) {
        MelvotorLog.debug("[showInterstitialAd");
        InterstitialAd interstitialAd = (InterstitialAd) AdCacheManager.getInstance().getAdFromCache("interstitial");
        // Requires the cached ad to report isLoaded, so an entry cached before it finished loading
        // is not shown and false is returned.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            try{
                SpecialsBridge.interstitialAdShow(interstitialAd);
                return true;
            }catch (Exception e){
                // If showing throws, the oldest interstitial is removed, the message is logged,
                // and the failure is reported under the "admob" network name before false is
                // returned; a successful show leaves the entry for onAdClosed to remove.
                AdCacheManager.getInstance().removeOldestAd("interstitial");
                AnalyticsLogger.getInstance().logMessage(e.getLocalizedMessage());
                AdEventTracker.reportShowFailed("interstitial",
                        "",e.getMessage(),"admob", null);
                return false;
            }
        }
        return false;
    }
}
