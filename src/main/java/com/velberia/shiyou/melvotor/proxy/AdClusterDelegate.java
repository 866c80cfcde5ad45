/*
 * Routes ad loading, showing and lifecycle calls to one mediation adapter chosen by the
 * platformName field, and applies a frequency cap for each ad type before a show. Adapters sit in
 * the static adapterMap, keyed by platform string. Each call looks the adapter up again through
 * currentAdapter, so when onAdEvent changes platformName, all later calls go to the new adapter.
 * An unknown or empty name falls back to the EmptyAdListener entry. Load and register methods wrap
 * the caller's IAdLoadListener in an AdEventListener that reports each adapter event to
 * AdEventTracker and then forwards it. Show methods check the cache and the count/time window kept
 * in AdPrefs, record the show, and then hand off to the adapter.
 */
package com.velberia.shiyou.melvotor.proxy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velberia.shiyou.melvotor.IAdLoadListener;

import java.util.HashMap;
import java.util.Map;

import ads.adworks.delegate.AdEventListener;
import ads.adworks.delegate.AdPublicDelegateListener;
import ads.adworks.delegate.AdShowDelegate;
import app.ads.listener.EmptyAdListener;
import adapter.topon.AdmobAdapter;
import ads.mediation.sdk.core.adapter.ApplovinMaxAdapter;
import ads.mediation.core.api.ironsource.AdLogger;
import adapter.topon.ToponAdapter;
import app.melvotor.policy.AdPolicyManager;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;
import app.launcher.AdLauncher;
import app.common.MessageDispatcher;
import app.ads.util.AdPrefs;

public class AdClusterDelegate implements AdShowDelegate {

    /**
     * Published by getInstance with double-checked locking; volatile keeps another thread from
     * seeing a partly built instance through this field.
     */
    public static volatile AdClusterDelegate instance;

    /**
     * Platform keys, used both as adapterMap keys and as the values platformName is compared
     * against; onAdEvent must pass one of these exact, case-sensitive strings or the empty adapter
     * is used.
     */
    public static final String ADMOB = "Admob";
    public static final String IRONSOURCE = "Ironsource";
    public static final String APPLOVIN_MAX = "Applovin_MAX";

    /**
     * Static and shared by every instance, filled once in the static block below; lookups are
     * exact HashMap string matches.
     */
    public static Map<String, AdPublicDelegateListener> adapterMap = new HashMap<>();
    /**
     * Key of the fallback adapter, taken from the class's simple name rather than a platform
     * string.
     */
    public static final String EMPTY_LISTENER_KEY = EmptyAdListener.class.getSimpleName();

    public static final String TOPON = "Topon";

    /**
     * Selects the adapter for every call through currentAdapter; starts on the Admob entry and is
     * reassigned only by onAdEvent. Listeners read its value when an event fires, not when the ad
     * was requested.
     */
    public String platformName = "Admob";

    /**
     * Passed as the first argument of AdEventTracker.sendLog when a load call is rejected for an
     * empty ad unit id.
     */
    public String rewardMethodName = "loadRewardAd";
    public String bannerMethodName = "loadBannerAd";
    public String interstitialMethodName = "loadInterstitialAd";
    public String nativeMethodName = "loadNativeAd";
    public String registerMethodName = "registerListener";

    static {
        // Runs once at class load. The empty entry must be present, because findAdapter and
        // getAdapter return it on every miss; without it they would return null to every caller of
        // currentAdapter.
        adapterMap.put(EMPTY_LISTENER_KEY, new EmptyAdListener());
        adapterMap.put(ADMOB, new AdmobAdapter());
        adapterMap.put(IRONSOURCE, new AdLogger());
        adapterMap.put(APPLOVIN_MAX, new ApplovinMaxAdapter());
        adapterMap.put(TOPON, new ToponAdapter());
    }

    /**
     * Looked up on each call rather than cached, so a platform switch in onAdEvent takes effect on
     * the next load, show or lifecycle call.
     */
    private AdPublicDelegateListener currentAdapter() {
        return getAdapter(platformName);
    }

    // Falls back to the empty adapter when no adapter is registered for the platform
    public AdPublicDelegateListener findAdapter(String platformName) {
        // A null platformName also ends up here, since no entry is stored under a null key.
        if (adapterMap.get(platformName) == null) {
            return adapterMap.get(EMPTY_LISTENER_KEY);
        }
        return adapterMap.get(platformName);
    }

    /**
     * A null or empty id, or one with no registered adapter, maps to the empty adapter.
     */
    private AdPublicDelegateListener getAdapter(@NonNull String id) {
        // TextUtils.isEmpty is true for null as well as an empty string, so both go straight to
        // the empty adapter without a map lookup, whatever the @NonNull annotation says.
        if (!TextUtils.isEmpty(id)) {
            return findAdapter(id);
        } else {
            return adapterMap.get(EMPTY_LISTENER_KEY);
        }
    }

    private boolean canShowAd(Activity activity, String adType, String adSource) {
        // Readiness is checked first, so isAdReady's cache report is sent on every show attempt,
        // even one the frequency cap would refuse. The ad source is passed in isAdReady's adUnitId
        // slot, so that is what the cache report carries.
        if (!isAdReady(activity, adType, adSource)) {
            MelvotorLog.debug("show->%s->no cache ", adType);
            return false;
        }
        if (!canShow(adType)) {
            MelvotorLog.debug("show->%s->show num had max ", adType);
            return false;
        }
        return true;
    }

    private int getShowNum(String adType) {
        // Returns the show count stored for this ad type; a new window starts counting at 1.
        return AdPrefs.getInstance().getNum(adType);
    }

    private void resetShowNum(String adType) {
        // Sets 1, not 0, because it runs at the moment a show is being recorded, and that show is
        // the first of the new window.
        AdPrefs.getInstance().setNum(adType, 1);
    }

    private void addShowNumByAdType(String adType) {
        // Reads the stored count twice. A count of zero or below restarts at 1 instead of being
        // incremented: a stored 2 becomes 3, while 0 or -1 becomes 1.
        if (AdPrefs.getInstance().getNum(adType) > 0) {
            int curNum = AdPrefs.getInstance().getNum(adType) + 1;
            MelvotorLog.debug("[show ad->addShowNumByAdType->adType -> %s ->currentShowNum = %d ", adType, curNum);
            AdPrefs.getInstance().setNum(adType, curNum);
        } else {
            resetShowNum(adType);
        }
    }

    private void recordShowAdByAdType(String adType) {
        // Opens a new window (time = now, count = 1) in three cases: the stored time equals 1000,
        // no show has been counted, or the policy interval has passed since the window started.
        // Otherwise the show is added to the current window.
        if (AdPrefs.getInstance().getTime(adType).longValue() == 1000L || AdPrefs.getInstance().getNum(adType) == 0 || isConformTimeInterval(adType)) {
            MelvotorLog.debug("[show ad->recordShowAdByAdType->init show time and num");
            saveShowTime(adType);
            resetShowNum(adType);
        } else {
            addShowNumByAdType(adType);
        }
    }

    private void saveShowTime(String adType) {
        // Stores the window start in epoch milliseconds; isConformTimeInterval measures from this
        // value.
        long time = System.currentTimeMillis();
        AdPrefs.getInstance().setTime(time, adType);
    }

    /**
     * Allows a show when nothing has been counted, when the interval since the window start has
     * passed, or when the count is still below the policy maximum. Example with max 3 and interval
     * 60000 ms: the first show passes at count 0 and is recorded as 1. Shows two and three within
     * the minute pass at counts 1 and 2, raising the count to 3. A fourth within the minute fails,
     * since 3 < 3 is false. After 60000 ms a show passes again, and recording restarts the count
     * at 1.
     */
    public boolean canShow(String adType) {
        if (AdPrefs.getInstance().getNum(adType) > 0) {
            if (isConformTimeInterval(adType)) {
                return true;
            } else {
                return isConformShowNum(adType);
            }
        }
        return true;
    }

    private boolean isConformShowNum(String adType) {
        // With a maximum of 0 or less, every show inside a window that already has a count is
        // refused, since no positive count is below the maximum.
        int showMaxNum = AdPolicyManager.getInstance().getShowMaxCountByAdType(adType);
        int currentShowNum = getShowNum(adType);
        MelvotorLog.debug("[show ad->isConformShowNum->currentShowNum = %d ->showMaxNum = %d", currentShowNum, showMaxNum);
        return currentShowNum < showMaxNum;
    }

    private boolean isConformTimeInterval(String adType) {
        long lastTime = AdPrefs.getInstance().getTime(adType);
        long currentTime = System.currentTimeMillis();
        long intervalTime = AdPolicyManager.getInstance().getShowIntervalByAdType(adType);
        MelvotorLog.debug("[show ad->isConformTimeInterval->currentTime = %s ->lastTime = %s", currentTime + "", lastTime + "");
        // The test is inclusive. With last time 10000, now 70000 and interval 60000, the
        // difference of 60000 counts as elapsed. An interval of 0 or less makes this true whenever
        // the clock has not moved backward, which lifts the count limit in canShow.
        if ((currentTime - lastTime) >= intervalTime) {
            return true;
        } else {
            return false;
        }
    }

    public static AdClusterDelegate getInstance() {
        // The unsynchronized first check keeps the common path lock-free; the second check inside
        // the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AdClusterDelegate.class) {
                if (instance == null) {
                    instance = new AdClusterDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * Used inside the anonymous listeners, where the callback parameter named platformName hides
     * the field. It reads the field at event time, so a platform switch between load and callback
     * shows up in the report.
     */
    public static String getPlatformName(AdClusterDelegate delegate) {
        return delegate.platformName;
    }

    @Override
    public boolean isAdReady(Activity activity, String adType, String adUnitId) {
        MelvotorLog.debug("[%s isAdReady->%s", platformName, adType);
        // Readiness comes only from the current adapter's isAdUnitEnabled for the ad type; the id
        // argument goes only into the cache report.
        boolean isCache = currentAdapter().isAdUnitEnabled(activity, adType);
        AdEventTracker.reportCacheResult(isCache, adType, adUnitId);
        return isCache;
    }

    @Override
    public void loadRewardAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource) {
        // A null or empty id is rejected before any request report or adapter call, and the
        // caller's listener gets no callback at all for that request.
        if (TextUtils.isEmpty(adUnitId)) {
            AdEventTracker.sendLog(rewardMethodName, "AdClusterDelegate loadRewardAd id cannot be empty");
            MelvotorLog.debug("[AdClusterDelegate->loadRewardAd->id cannot be empty");
            return;
        }
        MelvotorLog.debug("[%s->loadRewardAd->%s->%s", platformName, adUnitId, adListener);
        // The request is reported with the platform selected now. Later callbacks report both the
        // adapter's own platform string and the one from getPlatformName.
        AdEventTracker.reportRequestAd("reward", adUnitId, platformName, adSource);
        // Every callback checks adListener for null, so a null listener is accepted and only the
        // tracker reports happen.
        currentAdapter().loadRewardAd(activity, adUnitId, new AdEventListener() {
            @Override
            public void onAdReceived(String platformName) {
                // In this wrapper, onAdReceived is the event treated as the user earning the
                // reward.
                AdEventTracker.reportUserEarnedReward("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onUserEarnedReward();
            }

            @Override
            public void onAdLeftApplication(String platformName) {
                AdEventTracker.reportLeaveAppToAd("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLeaveApplication();
            }

            @Override
            public void onAdShown(String platformName) {
                AdEventTracker.reportShowSuccess("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onAdLoaded(String platformName) {
                AdEventTracker.reportLoadAdSuccess("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdSkipped(String platformName) {
                // A skip is forwarded to the caller as a click, with no tracker report.
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdRewarded(String platformName, String msg) {
                // Carries a message and is treated here as a load failure: it is reported as one
                // and forwarded to onAdFailedToLoad.
                AdEventTracker.reportLoadAdFailed("reward", platformName, msg, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToLoad(msg);
            }

            @Override
            public void onAdClosed(String platformName) {
                AdEventTracker.reportAdClose("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onAdClicked(String platformName) {
                AdEventTracker.reportClickAd("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdFailedToShow(String msg) {
                // Reports the ad unit id in the place where other callbacks pass the adapter's
                // platform; appending an empty string turns a null message into the text "null".
                AdEventTracker.reportShowFailed("reward", adUnitId, msg + "", getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToShow(msg);
            }
        });
    }

    @Override
    public void loadBannerAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource) {
        if (TextUtils.isEmpty(adUnitId)) {
            AdEventTracker.sendLog(bannerMethodName, "AdClusterDelegate loadBannerAd id cannot be empty");
            MelvotorLog.debug("[AdClusterDelegate->loadBannerAd->id cannot be empty");
            return;
        }
        MelvotorLog.debug("[%s->loadBannerAd->%s->%s", platformName, adUnitId, adListener);
        // Banner requests follow the same empty-id rule and request report as reward loads.
        AdEventTracker.reportRequestAd("banner", adUnitId, platformName, adSource);

        currentAdapter().loadBannerAd(activity, adUnitId, new AdEventListener() {
            @Override
            public void onAdLoaded(String platformName) {
                AdEventTracker.reportLoadAdSuccess("banner", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(String platformName) {
                AdEventTracker.reportClickAd("banner", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdSkipped(String platformName) {
                // Banner skips also reach the caller as clicks, without a report.
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdRewarded(String platformName, String msg) {
                AdEventTracker.reportLoadAdFailed("banner", platformName, msg, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToLoad(msg);
            }

            @Override
            public void onAdClosed(String platformName) {
                AdEventTracker.reportAdClose("banner", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onAdReceived(String platformName) {

            }

            @Override
            public void onAdLeftApplication(String platformName) {
                // For banners, leaving the app is reported but not forwarded to the caller.
                AdEventTracker.reportLeaveAppToAd("banner", platformName, getPlatformName(AdClusterDelegate.this), adSource);
            }

            @Override
            public void onAdShown(String platformName) {
                AdEventTracker.reportShowSuccess("banner", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onAdFailedToShow(String errorMsg) {

            }
        });
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource) {
        if (TextUtils.isEmpty(adUnitId)) {
            AdEventTracker.sendLog(interstitialMethodName, "AdClusterDelegate loadInterstitialAd id cannot be empty");
            MelvotorLog.debug("[AdClusterDelegate->loadInterstitialAd->id cannot be empty");
            return;
        }
        MelvotorLog.debug("[%s->loadInterstitialAd->%s->%s", platformName, adUnitId, adListener);
        AdEventTracker.reportRequestAd("interstitial", adUnitId, platformName, adSource);
        // Callbacks map as in the reward wrapper, except that no reward event is forwarded.
        currentAdapter().loadInterstitialAd(activity, adUnitId, new AdEventListener() {
            @Override
            public void onAdFailedToShow(String msg) {
                AdEventTracker.reportShowFailed("interstitial", adUnitId, msg + "", getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToShow(msg);
            }

            @Override
            public void onAdReceived(String platformName) {

            }

            @Override
            public void onAdLeftApplication(String platformName) {
                AdEventTracker.reportLeaveAppToAd("interstitial", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLeaveApplication();
            }

            @Override
            public void onAdShown(String platformName) {
                AdEventTracker.reportShowSuccess("interstitial", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onAdLoaded(String platformName) {
                AdEventTracker.reportLoadAdSuccess("interstitial", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdSkipped(String platformName) {
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdRewarded(String platformName, String msg) {
                // As in the other wrappers, onAdRewarded is reported and forwarded as a load
                // failure.
                AdEventTracker.reportLoadAdFailed("interstitial", platformName, msg, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToLoad(msg);
            }

            @Override
            public void onAdClosed(String platformName) {
                AdEventTracker.reportAdClose("interstitial", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onAdClicked(String platformName) {
                AdEventTracker.reportClickAd("interstitial", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClicked();
            }
        });
    }

    @Override
    public void loadNativeAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource) {
        if (TextUtils.isEmpty(adUnitId)) {
            AdEventTracker.sendLog(nativeMethodName, "AdClusterDelegate loadNativeAd id cannot be empty");
            MelvotorLog.debug("[AdClusterDelegate->loadNativeAd->id cannot be empty");
            return;
        }
        MelvotorLog.debug("[%s->loadNativeAd->%s->%s", platformName, adUnitId, adListener);
        AdEventTracker.reportRequestAd("native", adUnitId, platformName, adSource);

        // Callbacks map as for banners, except onAdSkipped, which is also reported as a show
        // success.
        currentAdapter().loadNativeAd(activity, adUnitId, new AdEventListener() {
            @Override
            public void onAdFailedToShow(String errorMsg) {

            }

            @Override
            public void onAdLoaded(String platformName) {
                AdEventTracker.reportLoadAdSuccess("native", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(String platformName) {
                AdEventTracker.reportClickAd("native", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdSkipped(String platformName) {
                // A native skip counts as a show success in the report, yet reaches the caller as
                // a click.
                AdEventTracker.reportShowSuccess("native", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdRewarded(String platformName, String msg) {
                AdEventTracker.reportLoadAdFailed("native", platformName, msg, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToLoad(msg);
            }

            @Override
            public void onAdClosed(String platformName) {
                AdEventTracker.reportAdClose("native", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onAdReceived(String platformName) {

            }

            @Override
            public void onAdLeftApplication(String platformName) {
                AdEventTracker.reportLeaveAppToAd("native", platformName, getPlatformName(AdClusterDelegate.this), adSource);
            }

            @Override
            public void onAdShown(String platformName) {
                AdEventTracker.reportShowSuccess("native", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdOpened();
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        MelvotorLog.debug("[%s->onResume", platformName);
        // Lifecycle calls go only to the adapter selected now; an adapter replaced through
        // onAdEvent no longer receives them.
        currentAdapter().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MelvotorLog.debug("[%s->onPause", platformName);
        currentAdapter().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MelvotorLog.debug("[%s->onDestroy", platformName);
        currentAdapter().onDestroy(activity);
        // Also clears the strategy stored in AdPrefs on every destroy, after the adapter has been
        // told.
        AdPrefs.getInstance().clearStrategy();
    }

    @Override
    public boolean showBannerAd(Activity activity, int position, ViewGroup viewGroup, String adSource) {
        MelvotorLog.debug("[%s->showBannerAd->%s->%d", platformName, "banner", position);
        // Refusals are reported with an empty ad unit id, and so are the attempts that pass.
        if (!canShowAd(activity, "banner", adSource)) {
            AdEventTracker.reportNotShowAd("banner", "", platformName, adSource);
            MelvotorLog.debug("showBannerAd->fail ");
            return false;
        }
        // The show is counted before the adapter runs, so a false result from the adapter still
        // uses up one show of the window.
        AdEventTracker.reportShowAd("banner", "", platformName, adSource);
        recordShowAdByAdType("banner");
        // Returns the adapter's own result; true means only that the adapter reported a show.
        return currentAdapter().showBannerAd(activity, position, viewGroup);
    }

    @Override
    public boolean showInterstitialAd(Activity activity, String adSource) {
        MelvotorLog.debug("[%s->showInterstitialAd", platformName);
        // Same sequence as showBannerAd: gate, report, record, then hand off to the adapter.
        if (!canShowAd(activity, "interstitial", adSource)) {
            AdEventTracker.reportNotShowAd("interstitial", "", platformName, adSource);
            MelvotorLog.debug("showInterstitialAd->fail ");
            return false;
        }
        AdEventTracker.reportShowAd("interstitial", "", platformName, adSource);
        recordShowAdByAdType("interstitial");
        return currentAdapter().showInterstitialAd(activity);
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup viewGroup, String adSource) {
        MelvotorLog.debug("[%s->showNativeAd->%s", platformName, "native");
        // Same gate-report-record-show sequence, under the "native" counters.
        if (!canShowAd(activity, "native", adSource)) {
            AdEventTracker.reportNotShowAd("native", "", platformName, adSource);
            MelvotorLog.debug("showNativeAd->fail ");
            return false;
        }
        AdEventTracker.reportShowAd("native", "", platformName, adSource);
        recordShowAdByAdType("native");
        return currentAdapter().showNativeAd(activity, viewGroup);
    }

    @Override
    public boolean showRewardAd(Activity activity, String adSource) {
        MelvotorLog.debug("[%s->showRewardAd->%s", platformName, "reward");
        // Same sequence, under the "reward" counters, which are kept apart from the other ad
        // types.
        if (!canShowAd(activity, "reward", adSource)) {
            AdEventTracker.reportNotShowAd("reward", "", platformName, adSource);
            MelvotorLog.debug("showRewardAd->fail ");
            return false;
        }
        AdEventTracker.reportShowAd("reward", "", platformName, adSource);
        recordShowAdByAdType("reward");
        return currentAdapter().showRewardAd(activity);
    }

    @Override
    public void registerListenerByAdType(String adType, IAdLoadListener adListener, String adSource) {
        MelvotorLog.debug("[%s registerListenerById->%s", platformName, adType);
        // Attaches a tracking listener to the current adapter for one ad type. It requests no ad
        // and keys its reports by the given adType.
        currentAdapter().addListener(adType, new AdEventListener() {
            @Override
            public void onAdFailedToShow(String errorMsg) {
                AdEventTracker.reportShowFailed(adType, "", errorMsg + "", getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdFailedToShow(errorMsg);
            }

            @Override
            public void onAdLoaded(String platformName) {
                // A finished load cancels the message keyed by this ad type and drops the pending
                // AdLauncher request before reporting, so both are cleared even if the caller's
                // listener throws.
                MessageDispatcher.cancelMessage(adType);
                AdLauncher.getInstance().removeAdRequest(adType);

                AdEventTracker.reportLoadAdSuccess(adType, platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdRewarded(String platformName, String msg) {
                AdEventTracker.reportLoadAdFailed(adType, platformName, msg, getPlatformName(AdClusterDelegate.this), adSource);
                // A failure clears the same message and pending request, but only after the
                // failure report.
                MessageDispatcher.cancelMessage(adType);
                AdLauncher.getInstance().removeAdRequest(adType);
                if (adListener != null) adListener.onAdFailedToLoad(msg);
            }

            @Override
            public void onAdLeftApplication(String platformName) {
                AdEventTracker.reportLeaveAppToAd(adType, platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdLeaveApplication();
            }

            @Override
            public void onAdClosed(String platformName) {
                AdEventTracker.reportAdClose(adType, platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onAdReceived(String platformName) {
                // The reward report always uses "reward" as its type, whatever adType this
                // listener was registered for.
                AdEventTracker.reportUserEarnedReward("reward", platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onUserEarnedReward();
            }

            @Override
            public void onAdShown(String platformName) {
                // Banner shows are left out of the show-success report here, but the caller is
                // still notified.
                if (!TextUtils.equals(adType, "banner")) {
                    AdEventTracker.reportShowSuccess(adType, platformName, getPlatformName(AdClusterDelegate.this), adSource);
                }
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onAdClicked(String platformName) {
                AdEventTracker.reportClickAd(adType, platformName, getPlatformName(AdClusterDelegate.this), adSource);
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onAdSkipped(String platformName) {
                if (!TextUtils.equals(adType, "banner")) {
                    AdEventTracker.reportShowSuccess(adType, platformName, getPlatformName(AdClusterDelegate.this), adSource);
                }
                // In this listener a skip reaches the caller as an impression, while the load
                // wrappers forward it as a click.
                if (adListener != null) adListener.onAdImpression();
            }
        });
    }

    @Override
    public void onAdEvent(Activity activity, String platform, String event) {
        MelvotorLog.debug("[%s->initThirdAdPlatform %s", platform, event);
        // The assignment comes first, so the event reaches the adapter of the new platform. An
        // unknown platform string sends this and every later call to the empty adapter.
        platformName = platform;
        currentAdapter().onAdAction(activity, event);
    }
}
