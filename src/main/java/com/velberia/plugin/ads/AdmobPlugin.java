/*
 * Loads, caches and shows interstitial, rewarded and banner ads from the Google Mobile Ads SDK
 * through one eagerly created singleton. Per-unit state lives in maps keyed by ad unit id: a
 * loaded flag, an in-flight flag, a retry count and the ad object itself. initAdmob must run
 * first, because it creates those maps, starts the SDK and then preloads every configured unit.
 * Each public load method resets the retry budget and starts a load unless one is already running.
 * The internal loaders send the real request after a delay that grows with failures, and listener
 * callbacks update the maps, retry, reload and forward events to the caller's listeners.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.velberia.ads.inner.BannerConfig;
import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.inner.RewardConfig;
import com.velberia.ads.utils.AdStorageMgr;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.unity3d.ads.UnityAds;

import java.util.Collection;
import java.util.HashMap;

public class AdmobPlugin {

    /**
     * The tags prefix log lines and also pick the branch taken in NamedAdListener and
     * getMediationAdapterClassName, so they must stay distinct.
     */
    private static final String TAG = "[AdmobPlugin]";
    private static final String TYPE_INTERSTITIAL_AD = "[InterstitialAd]";
    private static final String TYPE_REWARDED_AD = "[RewardedAd]";
    private static final String TYPE_BANNER_AD = "[BannerAd]";

    /**
     * A unit keeps retrying while its failure count is at most this value, so it gets the first
     * request plus five retries.
     */
    private static final int MAX_LOADING_RETRY_COUNT = 5;
    /**
     * The instance is created when the class loads, and the private constructor prevents any
     * other, so all fields below are shared by every caller.
     */
    private static AdmobPlugin INSTANCE = new AdmobPlugin();

    private boolean initialized = false;
    /**
     * Set when any interstitial opens and cleared on close. One flag serves all interstitial
     * units.
     */
    private boolean isInterstitialOpened = false;
    /**
     * Hold the context or activity from the latest load or show call of each type. Retries and
     * reloads started from callbacks reuse them, because the callbacks carry no context of their
     * own.
     */
    private Context mLastInterstitialContext = null;
    private Context mLastRewardedContext = null;
    private Activity mLastBannerActivity = null;

    /**
     * The interstitial and banner listeners are captured into a new NamedAdListener at each load,
     * so a change takes effect at the next load. The rewarded one is read when an event fires or a
     * show starts.
     */
    private IAdShowListener mInterstitialAdShowListener = null;
    private IAdShowListener mBannerAdShowListener = null;
    private IAdShowListener mRewardAdShowListener = null;

    /**
     * Keyed by unit id alone, so the same id used for two ad types would share entries. A true
     * entry means ready to show; it is removed when the ad opens or fails to show.
     */
    private HashMap<String, Boolean> mLoadedState;
    /**
     * Failures since the last successful load or public load call for that unit.
     */
    private HashMap<String, Integer> mLoadingRetryCounts;
    private HashMap<String, InterstitialAd> mInterstitialAds;
    private HashMap<String, RewardedAd> mRewardedAds;
    private HashMap<String, AdView> mBannerAdViews;
    private HashMap<String, ViewGroup> mBannerContainers;
    /**
     * True from the moment a load is scheduled until it succeeds or gives up, including across
     * retries.
     */
    private HashMap<String, Boolean> mLoadingState;
    /**
     * Holds the rewarded ad taken out of the map when it opens; it is cleared when the next show
     * starts.
     */
    private RewardedAd recycleAd = null;
    /**
     * Every load of its type waits this long, not only retries. It grows by 5000 ms on failures
     * and returns to 0 after a successful load of that type.
     */
    private int b_delayTime = 0;//banner重试延时
    private int i_delayTime = 0;//插屏重试延时
    private int r_delayTime = 0;//视频重试延时
    /**
     * Acts as a lower bound: a configured failure interval below 10000 ms is raised to it before
     * it caps the growing delays.
     */
    private long MAX_INTERVAL_TIME = 10000l;

    /**
     * One listener class serves both interstitial and banner ads. mAdType picks the branch in each
     * callback, and mUnitId keys the shared maps.
     */
    private class NamedAdListener extends AdListener {

        private String mAdType;
        private String mUnitId;
        private IAdShowListener mAdShowListener;

        NamedAdListener(String adType, String unitId, IAdShowListener adShowListener) {
            mAdType = adType;
            mUnitId = unitId;
            mAdShowListener = adShowListener;
        }

        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            logInfo(mAdType, mUnitId, "onAdLoaded", getMediationAdapterClassName(mAdType, mUnitId));
            // Setting the loaded flag and clearing the retry count and in-flight flag ends the
            // load cycle, so the ready checks now pass and a new public load is accepted.
            mLoadedState.put(mUnitId, true);
            mLoadingRetryCounts.remove(mUnitId);
            mLoadingState.remove(mUnitId);
            if (mAdShowListener != null) {
                mAdShowListener.onAdLoaded(mUnitId, "AdMob");
            }
            // Only the delay for this ad's type is reset; rewarded loads report through their own
            // callback.
            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                i_delayTime = 0;
            } else if (TYPE_BANNER_AD.equals(mAdType)) {
                b_delayTime = 0;
            }

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Code to be executed when an ad request fails.
            logError(mAdType, mUnitId, "onAdFailedToLoad, errorCode :", getMediationAdapterClassName(mAdType, mUnitId), Integer.toString(errorCode));

            // The count is 1 on the first failure. With a limit of 5, the fifth failure still
            // retries and the sixth gives up.
            int retryCount = increaseLoadingRetryCount(mUnitId);
            if (retryCount <= MAX_LOADING_RETRY_COUNT) {
                logInfo(mAdType, mUnitId, "Retry to load ad. retry count :", Integer.toString(retryCount));
                if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                    // Removing the failed interstitial makes loadInterstitialAdInternal build a
                    // fresh object instead of reusing it.
                    mInterstitialAds.remove(mUnitId);
                    //插屏广告加载失败重试时间间隔
                    long intervar = AdStorageMgr.getAdmobAdConfigServer(mLastInterstitialContext, "ad_interisital_failed_intervar") * 1000L;
                    if (intervar < MAX_INTERVAL_TIME) {
                        intervar = MAX_INTERVAL_TIME;
                    }
                    if (i_delayTime < intervar)
                        i_delayTime += 5000;
                    loadInterstitialAdInternal(mLastInterstitialContext, mUnitId);
                } else if (TYPE_BANNER_AD.equals(mAdType)) {
                    // A banner still attached to a container is kept, so the on-screen view is
                    // reused for the retry. A detached one is dropped and recreated.
                    if (mBannerAdViews.get(mUnitId).getParent() == null) {
                        mBannerAdViews.remove(mUnitId);
                    }
                    // Same cap rule as for interstitials, read from the banner interval setting.
                    long intervar = AdStorageMgr.getAdmobAdConfigServer(mLastBannerActivity, "ad_banner_failed_intervar") * 1000L;
                    if (intervar < MAX_INTERVAL_TIME) {
                        intervar = MAX_INTERVAL_TIME;
                    }
                    if (b_delayTime < intervar)
                        b_delayTime += 5000;
                    loadBannerAdInternal(mLastBannerActivity, mUnitId);
                }
            } else {

                // Giving up clears only the in-flight flag. The retry count stays until the next
                // public load call removes it, and the listener receives the last error code.
                logError(mAdType, mUnitId, "stop retry load ad.");
                mLoadingState.remove(mUnitId);
                if (mAdShowListener != null) {
                    mAdShowListener.onAdLoadFailed(mUnitId, "AdMob", errorCode, "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when the ad is displayed.
            logInfo(mAdType, mUnitId, "onAdOpened");

            // Clearing the flag on open makes the ready checks return false until a reload
            // completes, so show calls fail in the meantime.
            mLoadedState.remove(mUnitId);

            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                // Read in onAdClosed, which treats a close without this flag as an SDK error.
                isInterstitialOpened = true;
            }

            if (mAdShowListener != null) {
                mAdShowListener.onAdShown(mUnitId, "AdMob");
            }
        }

        @Override
        public void onAdClicked() {
            // Code to be executed when the user clicks on an ad.
            logInfo(mAdType, mUnitId, "onAdClicked");
            if (mAdShowListener != null) {
                mAdShowListener.onAdClicked(mUnitId, "AdMob");
            }
        }

        @Override
        public void onAdLeftApplication() {
            // Code to be executed when the user has left the app.
            logInfo(mAdType, mUnitId, "onAdLeftApplication");
            if (mAdShowListener != null) {
                mAdShowListener.onAdLeftApplication(mUnitId, "AdMob");
            }
        }

        @Override
        public void onAdClosed() {
            // Code to be executed when the user is about to return
            // to the app after tapping on an ad.
            logInfo(mAdType, mUnitId, "onAdClosed");

            // Every interstitial close starts a reload, so a shown unit is refilled without a new
            // public call. The loaded flag was already cleared on open, so the reload goes on to a
            // request.
            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                if (!isInterstitialOpened) {
                    // closed without having been opened: drop the ad so it is recreated
                    logError(mAdType, mUnitId, "Admob internal error, call closed before open.");
                    mInterstitialAds.remove(mUnitId);
                    mLoadedState.remove(mUnitId);
                }
                // Reset so the next interstitial shown starts with a cleared flag.
                isInterstitialOpened = false;
                loadInterstitialAdInternal(mLastInterstitialContext, mUnitId);
            }

            if (mAdShowListener != null) {
                mAdShowListener.onAdClosed(mUnitId, "AdMob");
            }
        }
    }

    /**
     * Show-time callback for one rewarded ad. A new one is created in each showRewardedAd call,
     * carrying the listener current at that moment.
     */
    private class NamedRewardedAdCallback extends RewardedAdCallback {

        private String mUnitId;
        private IAdShowListener mAdShowListener;

        NamedRewardedAdCallback(String unitId, IAdShowListener adShowListener) {
            mUnitId = unitId;
            mAdShowListener = adShowListener;
        }

        @Override
        public void onRewardedAdOpened() {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdOpened");

            mLoadedState.remove(mUnitId);

            // The opened ad is moved into recycleAd and out of the map. A replacement load starts
            // at once with no load listener, so its result goes to mRewardAdShowListener.
            recycleAd = mRewardedAds.get(mUnitId);
            mRewardedAds.remove(mUnitId);
            if (mLastRewardedContext != null) {
                loadRewardedAdInternal(mLastRewardedContext, mUnitId,null);
            } else {
                logError(TYPE_REWARDED_AD, mUnitId, "load next rewarded ad failed, last rewarded context is null.");
            }

            if (mAdShowListener != null) {
                mAdShowListener.onAdShown(mUnitId, "AdMob");
            }
        }

        @Override
        public void onRewardedAdClosed() {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdClosed");

            if (mAdShowListener != null) {
                mAdShowListener.onAdClosed(mUnitId, "AdMob");
            }
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            // User earned reward
            logInfo(TYPE_REWARDED_AD, mUnitId, "onUserEarnedReward, reward type = " + reward.getType());
            if (mAdShowListener != null) {
                // The reward type string from the SDK is passed on unchanged.
                mAdShowListener.onAdHadRewared(mUnitId, "AdMob", reward.getType());
            }
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdFailedToShow, errorCode =", Integer.toString(errorCode));
            // The failed ad and its flag are dropped without starting a reload, so the next load
            // call creates a new RewardedAd.
            mLoadedState.remove(mUnitId);
            mRewardedAds.remove(mUnitId);

            if (mAdShowListener != null) {
                mAdShowListener.onAdShowFailed(mUnitId, "AdMob", "onRewardedAdFailedToShow:" + errorCode);
            }
        }
    }

    /**
     * Load callback for one rewarded request. A non-null IAdLoadListener passed to loadRewardedAd
     * takes priority. When it is null, as on every retry and preload, events go to
     * mRewardAdShowListener.
     */
    private class NamedRewardedAdLoadCallback extends RewardedAdLoadCallback {

        private String mUnitId;
        private IAdLoadListener mAdLoadListener;

        NamedRewardedAdLoadCallback(String unitId, IAdLoadListener adLoadListener) {
            mUnitId = unitId;
            mAdLoadListener = adLoadListener;
        }

        @Override
        public void onRewardedAdLoaded() {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdLoaded", getMediationAdapterClassName(TYPE_REWARDED_AD, mUnitId));
            mLoadedState.put(mUnitId, true);
            mLoadingRetryCounts.remove(mUnitId);
            mLoadingState.remove(mUnitId);
            // Resets the rewarded delay, so the next rewarded load is sent without waiting.
            r_delayTime = 0;
            if (mAdLoadListener != null) {
                mAdLoadListener.onAdLoaded("AdMob");
            } else {
                if (mRewardAdShowListener != null) {
                    mRewardAdShowListener.onAdLoaded(mUnitId, "AdMob");
                }
            }

        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            logError(TYPE_REWARDED_AD, mUnitId, "onRewardedAdFailedToLoad, errorCode :", getMediationAdapterClassName(TYPE_REWARDED_AD, mUnitId), Integer.toString(errorCode));

            int retryCount = increaseLoadingRetryCount(mUnitId);

            // The delay grows before the retry check, unlike the other types. The final failure
            // therefore also lengthens the wait of the next rewarded load.
            long intervar = AdStorageMgr.getAdmobAdConfigServer(mLastRewardedContext, "ad_reward_failed_intervar") * 1000L;
            if (intervar < MAX_INTERVAL_TIME) {
                intervar = MAX_INTERVAL_TIME;
            }
            if (r_delayTime < intervar)
                r_delayTime += 5000;

            if (retryCount <= MAX_LOADING_RETRY_COUNT) {
                // The failed object is dropped so the retry builds a new RewardedAd. The retry
                // passes no load listener, so the outcome of a retried load goes to
                // mRewardAdShowListener.
                mRewardedAds.remove(mUnitId);
                if (mLastRewardedContext != null) {
                    logInfo(TYPE_REWARDED_AD, mUnitId, "Retry to load ad. retry count :", Integer.toString(retryCount));
                    loadRewardedAdInternal(mLastRewardedContext, mUnitId,null);
                } else {
                    logError(TYPE_REWARDED_AD, mUnitId, "Retrying load rewarded ad failed, last rewarded context is null.");
                }
            } else {

                logError(TYPE_REWARDED_AD, mUnitId, "stop retry load ad.");
                // Only the in-flight flag is cleared; the retry count stays until a public load
                // call removes it.
                mLoadingState.remove(mUnitId);
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdFailedToLoad(errorCode, "AdMob");
                } else {
                    if (mRewardAdShowListener != null) {
                        mRewardAdShowListener.onAdLoadFailed(mUnitId, "AdMob", errorCode, "onRewardedAdFailedToLoad");
                    }
                }

            }
        }
    }

    private AdmobPlugin() {
    }

    public static AdmobPlugin getInstance() {
        return INSTANCE;
    }

    private void logInfo(String... logs) {
        // Joins the parts with spaces after TAG, so callers pass message pieces as separate
        // arguments.
        SGLog.i(TAG + " " + TextUtils.join(" ", logs));
    }

    private void logWarning(String... logs) {
        SGLog.w(TAG + " " + TextUtils.join(" ", logs));
    }

    private void logError(String... logs) {
        SGLog.e(TAG + " " + TextUtils.join(" ", logs));
    }

    /**
     * Looks up the current ad object for the type and unit and returns the adapter class name from
     * its response info. Returns an empty string when there is no object or no response yet, and
     * is used only in log lines.
     */
    private String getMediationAdapterClassName(String adType, String unitId) {
        ResponseInfo responseInfo = null;
        String className = "";
        if (TYPE_INTERSTITIAL_AD.equals(adType) && mInterstitialAds.get(unitId) != null) {
            responseInfo = mInterstitialAds.get(unitId).getResponseInfo();
        } else if (TYPE_REWARDED_AD.equals(adType) && mRewardedAds.get(unitId) != null) {
            responseInfo = mRewardedAds.get(unitId).getResponseInfo();
        } else if (TYPE_BANNER_AD.equals(adType) && mBannerAdViews.get(unitId) != null) {
            responseInfo = mBannerAdViews.get(unitId).getResponseInfo();
        }

        if (responseInfo != null) {
            className = responseInfo.getMediationAdapterClassName();
        }
        return className;
    }

    /**
     * Returns the failure count including this failure: 1 for a unit with no entry, then 2, 3 and
     * so on.
     */
    private int increaseLoadingRetryCount(String unitId) {
        Integer retryCount = mLoadingRetryCounts.get(unitId);
        if (retryCount == null) {
            retryCount = 0;
        }

        retryCount++;

        mLoadingRetryCounts.put(unitId, retryCount);
        return retryCount;
    }

    /**
     * Starts a load for every unit id in each type's config when that config's isAdmob returns
     * true. Banners also need an Activity, because the AdView is built from it. The internal
     * loaders are used here, so no retry count is cleared and the in-flight check is skipped.
     */
    private void cacheAd(Context context) {
        logInfo("Start cache ad");
        if (InterstialConfig.isAdmob()) {
            Collection<String> interstialAdUnitIds = InterstialConfig.getUnitIds();
            if (interstialAdUnitIds != null) {
                for (String id : interstialAdUnitIds) {
                    loadInterstitialAdInternal(context, id);
                }
            }
        }
        if (RewardConfig.isAdmob()) {
            Collection<String> rewardAdUnitIds = RewardConfig.getUnitIds();
            if (rewardAdUnitIds != null) {
                for (String id : rewardAdUnitIds) {
                    loadRewardedAdInternal(context, id,null);
                }
            }
        }
        if (BannerConfig.isAdmob() && context instanceof Activity) {
            Collection<String> bannerAdUnitIds = BannerConfig.getUnitIds();
            if (bannerAdUnitIds != null) {
                for (String id : bannerAdUnitIds) {
                    loadBannerAdInternal((Activity) context, id);
                }
            }
        }

    }


    /*
    Admob Setting
    */

    public void initAdmob(Context context, String testDeviceId) {
        // Needs an Activity and runs only once. The state maps are created only here, so every
        // other public method depends on this call having run first.
        logInfo("initAdmob");

        if (!(context instanceof Activity)) {
            logWarning("initAdmob: The context must instanceof Activity.");
            return;
        }

        if (initialized) {
            logWarning("initAdmob: The plugin is initialized.");
            return;
        }
        // Set before SDK setup finishes, so a second call returns early even while the first is
        // still initializing.
        initialized = true;

        mLoadedState = new HashMap<>();
        mLoadingRetryCounts = new HashMap<>();
        mInterstitialAds = new HashMap<>();
        mRewardedAds = new HashMap<>();
        mBannerAdViews = new HashMap<>();
        mBannerContainers = new HashMap<>();
        mLoadingState = new HashMap<>();

        // The SDK starts with the application context, and preloading waits for its completion
        // callback.
        MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                logInfo("initialized.");
                // When SGInfo reports debug, extra debug logging is turned on in the mediation
                // SDKs before preloading.
                if (SGInfo.isDebug()) {
                    IronSource.setAdaptersDebug(true);
                    UnityAds.setDebugMode(true);
                    AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(true);
                }
                // 预加载广告
                cacheAd(context);
            }
        });
    }


    /*
     Interstitial ad
     */
    public void setInterstitialAdCallback(IAdShowListener adShowListener) {
        logInfo(TYPE_INTERSTITIAL_AD, "setInterstitialAdCallback");
        mInterstitialAdShowListener = adShowListener;
    }

    public boolean isInterstitialAdReady(String unitId) {
        // True only for an explicit true entry; a missing entry counts as not loaded. It reads the
        // same map as isRewardedAdReady.
        return (mLoadedState.get(unitId) != null
                && mLoadedState.get(unitId) == true);
    }

    /**
     * 加载广告
     */
    public void loadInterstitialAd(final Context activity, final String unitId) {
        // The retry budget is reset even when the load below is skipped, so a call during a
        // running retry chain gives that chain a full set of retries again.
        mLoadingRetryCounts.remove(unitId);

        // A load that is already scheduled or running is left alone instead of starting a second
        // one.
        if (mLoadingState.get(unitId) != null && mLoadingState.get(unitId) == true) {
            SGLog.i("loadInterstitialAd--->广告还在加载中，loadInterstitialAdInternal");
        } else {
            loadInterstitialAdInternal(activity, unitId);
        }
    }

    private void loadInterstitialAdInternal(Context context, final String unitId) {
        logInfo(TYPE_INTERSTITIAL_AD, unitId, "loadInterstitialAdInternal");

        mLastInterstitialContext = context;

        // The InterstitialAd object is reused across loads of a unit and is replaced only after it
        // has been removed from the map.
        InterstitialAd interstitialAd = mInterstitialAds.get(unitId);
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(unitId);
            mInterstitialAds.put(unitId, interstitialAd);
        }

        // A new listener is attached on every call, so it carries the current
        // mInterstitialAdShowListener.
        interstitialAd.setAdListener(new NamedAdListener(TYPE_INTERSTITIAL_AD, unitId, mInterstitialAdShowListener));

        // A ready ad or one still loading needs no request. Only an idle, unloaded ad is
        // scheduled, and it is marked in flight at once.
        if (isInterstitialAdReady(unitId)) {
            logInfo(TYPE_INTERSTITIAL_AD, "Interstitial ad is loaded.");
        } else if (interstitialAd.isLoading()) {
            logInfo(TYPE_INTERSTITIAL_AD, "Interstitial ad is in loading.");
        } else {
            final InterstitialAd interstitialAd1 = interstitialAd;
            mLoadingState.put(unitId, true);
            SGLog.i("延时：" + i_delayTime + "loadInterstitialAdInternal");
            // The request is posted after i_delayTime ms on a Handler bound to the calling
            // thread's looper, so the caller must be on a looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd1.loadAd(new AdRequest.Builder().build());
                }
            }, i_delayTime);
        }
    }

    public void showInterstitialAd(Context context, final String unitId) {
        logInfo(TYPE_INTERSTITIAL_AD, unitId, "showInterstitialAd");

        mLastInterstitialContext = context;

        // Shows only when the loaded flag is set. The open callback then clears the flag, and the
        // close callback reloads.
        if (isInterstitialAdReady(unitId)) {
            mInterstitialAds.get(unitId).show();
        } else {
            logError(TYPE_INTERSTITIAL_AD, "showInterstitialAd: not ready yet");
            if (mInterstitialAdShowListener != null) {
                mInterstitialAdShowListener.onAdShowFailed(unitId, "AdMob", "showInterstitialAd: not ready yet");
            }
        }
    }


    /*
     Rewarded ad
     */
    public boolean isRewardedAdReady(String unitId) {
        return (mLoadedState.get(unitId) != null
                && mLoadedState.get(unitId) == true);
    }

    public void setRewardAdShowListener(IAdShowListener listener) {
        mRewardAdShowListener = listener;
    }

    public void loadRewardedAd(final Context context, final String unitId, IAdLoadListener listener) {
        // Follows the same reset-and-skip rule as loadInterstitialAd. The listener applies only to
        // this first request, not to its retries.
        mLoadingRetryCounts.remove(unitId);

        if (mLoadingState.get(unitId) != null && mLoadingState.get(unitId) == true) {
            SGLog.i("loadRewardedAd--->广告还在加载中，loadRewardedAdInternal");
        } else {
            loadRewardedAdInternal(context, unitId, listener);

        }
    }

    private void loadRewardedAdInternal(Context context, final String unitId, IAdLoadListener listener) {
        logInfo(TYPE_REWARDED_AD, unitId, "loadRewardedAdInternal");

        mLastRewardedContext = context;

        // Unlike interstitials, there is no isLoading check. The loaded flag alone decides, and
        // mLoadingState guards only the public entry point.
        RewardedAd rewardedAd = mRewardedAds.get(unitId);
        if (rewardedAd == null) {
            rewardedAd = new RewardedAd(context, unitId);
            mRewardedAds.put(unitId, rewardedAd);
        }
        if (!isRewardedAdReady(unitId)) {
            mLoadingState.put(unitId, true);
            SGLog.i("延时：" + r_delayTime + "loadRewardedAdInternal");
            final RewardedAd rewardedAd1 = rewardedAd;
            // Posted after r_delayTime ms on a Handler bound to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd1.loadAd(new AdRequest.Builder().build(), new NamedRewardedAdLoadCallback(unitId, listener));
                }
            }, r_delayTime);
        } else {
            logInfo(TYPE_REWARDED_AD, "Rewarded ad is loaded.");
        }
    }

    public void showRewardedAd(Context context, final String unitId) {
        logInfo(TYPE_REWARDED_AD, unitId, "showRewardAd");

        // The context is stored before the Activity check, so even a rejected call changes the
        // context that later reloads use.
        mLastRewardedContext = context;

        if (!(context instanceof Activity)) {
            logError(TYPE_REWARDED_AD, "showRewardAd: The context must instanceof Activity");
            return;
        }

        if (isRewardedAdReady(unitId)) {
            // Releases the ad kept from the previous show before the new one starts.
            recycleAd = null;
            RewardedAd rewardedAd = mRewardedAds.get(unitId);
            // The new show callback captures the current mRewardAdShowListener for this show.
            rewardedAd.show(((Activity) context), new NamedRewardedAdCallback(unitId, mRewardAdShowListener));
        } else {
            logError(TYPE_REWARDED_AD, "The rewarded ad wasn't loaded yet.");
            if (mRewardAdShowListener != null) {
                mRewardAdShowListener.onAdShowFailed(unitId, "AdMob", "The rewarded ad wasn't loaded yet.");
            }
        }
    }


    /*
     Banner ad
     */
    public void setBannerAdCallback(IAdShowListener adShowListener) {
        logInfo(TYPE_BANNER_AD, "setBannerAdCallback");
        mBannerAdShowListener = adShowListener;
    }

    public void loadBannerAd(Activity activity, String unitId) {
        // Follows the same reset-and-skip rule as the other public loaders.
        mLoadingRetryCounts.remove(unitId);

        if (mLoadingState.get(unitId) != null && mLoadingState.get(unitId) == true) {
            SGLog.i("loadBannerAd--->广告还在加载中，不调用loadBannerAdInternal方法");
        } else {
            loadBannerAdInternal(activity, unitId);
        }

    }

    /**
     * Returns the unit's AdView and creates a BANNER-size view on first use, so showBannerAd can
     * attach it before loading finishes.
     */
    private AdView loadBannerAdInternal(Activity activity, String unitId) {
        logInfo(TYPE_BANNER_AD, unitId, "loadBannerAdInternal");

        mLastBannerActivity = activity;

        AdView adView = mBannerAdViews.get(unitId);
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(unitId);
            mBannerAdViews.put(unitId, adView);
        }

        // A new listener is attached on every call, so it carries the current
        // mBannerAdShowListener.
        adView.setAdListener(new NamedAdListener(TYPE_BANNER_AD, unitId, mBannerAdShowListener));

        // There is no loaded-flag check, so each call on an idle view sends a fresh request for
        // the banner.
        if (!adView.isLoading()) {
            mLoadingState.put(unitId, true);
            SGLog.i("延时：" + b_delayTime + "loadBannerAdInternal");
            final AdView adView1 = adView;
            // The Handler is bound to the activity's main looper rather than to the caller's
            // thread.
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView1.loadAd(new AdRequest.Builder().build());
                }
            }, b_delayTime);
        } else {
            logInfo(TYPE_BANNER_AD, "Banner ad is in loading.");
        }

        return adView;
    }

    public void showBannerAd(Activity activity, String unitId, int gravity, ViewGroup container) {
        logInfo(TYPE_BANNER_AD, unitId, "showBannerAd");

        mLastBannerActivity = activity;

        // The banner is attached whether or not its load has finished.
        AdView adView = mBannerAdViews.get(unitId);
        if (adView == null) {
            adView = loadBannerAdInternal(activity, unitId);
        }

        // With no container given, a per-unit FrameLayout is reused, taken off any old parent, and
        // added to the activity content at full width with the given gravity. A supplied container
        // is used as is.
        if (container == null) {
            container = mBannerContainers.get(unitId);
            if (container == null) {
                container = new FrameLayout(activity);
                mBannerContainers.put(unitId, container);
            }

            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,gravity);
            activity.addContentView(container,lp);
        }

        // The ad view is taken out of any previous parent first, because a view can have only one
        // parent and addView would otherwise fail.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        container.addView(adView);
    }

    public void hideBanner(String unitId) {
        logInfo(TYPE_BANNER_AD, unitId, "hideBanner");

        // Detaches the view and its container but keeps both in the maps, so a later showBannerAd
        // reattaches them without a new load.
        AdView adView = mBannerAdViews.get(unitId);
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        ViewGroup container = mBannerContainers.get(unitId);
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
