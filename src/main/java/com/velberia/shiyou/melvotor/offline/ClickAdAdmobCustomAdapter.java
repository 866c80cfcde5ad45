/*
 * Bridges AdMob mediation to ads obtained from Mod. Each banner, interstitial or native request
 * first checks Mod.isReady, then parses the string server parameter into an integer index and asks
 * Mod for an ad at that index. It then attaches a forwarder that relays the ad's callbacks to the
 * AdMob listener and starts the load. Rewarded requests only check readiness before being handed
 * to ClickAdAdmobCustomRewardedAdLoader. Interstitials pass through AdCacheManager under the key
 * "interstitial": the nested forwarder stores the ad on load, showInterstitial reads it back, and
 * closing removes the oldest entry.
 */
package com.velberia.shiyou.melvotor.offline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import java.util.List;

import app.ads.util.IntParser;
import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AdEventTracker;

import xlfj.internal.dynamicloading.IXBannerAd;
import xlfj.internal.dynamicloading.IXInterstitialAd;
import xlfj.internal.dynamicloading.IXNativeAd;
import xlfj.internal.dynamicloading.Mod;

public class ClickAdAdmobCustomAdapter extends Adapter
        implements CustomEventInterstitial, CustomEventBanner, CustomEventNative {
    /**
     * Each request overwrites the matching field with whatever Mod returned, so only the latest ad
     * of each kind is kept; the nested interstitial forwarder reads mInterstitialAd when its load
     * completes.
     */
    public IXInterstitialAd mInterstitialAd;
    public IXNativeAd mNativeAd;
    /**
     * Static, so one banner reference is shared by all adapter instances, and every banner request
     * from any instance replaces it.
     */
    public static IXBannerAd mBannerAd;

    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = "1.0.0";
        String[] splits = versionString.split("\\.");
        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        // a fourth version part is optional and counts as 0 when absent
        int micro = Integer.parseInt(splits[2]) * 100 + (splits.length > 3 ? Integer.parseInt(splits[3]) : 0);
        return new VersionInfo(major, minor, micro);
    }

    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "1.0.0";
        // Same parsing as getSDKVersionInfo, so both methods report VersionInfo(1, 0, 0) for this
        // version string.
        String[] splits = versionString.split("\\.");
        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        // a fourth version part is optional and counts as 0 when absent
        int micro = Integer.parseInt(splits[2]) * 100 + (splits.length > 3 ? Integer.parseInt(splits[3]) : 0);
        return new VersionInfo(major, minor, micro);
    }

    @Override
    public void initialize(final Context context,
                           final InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {

    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd,

            MediationRewardedAdCallback> mediationAdLoadCallback) {
        // If Mod is not ready, this logs an event, reports a failure to
        // mediationAdLoadCallback and returns.
        if (!Mod.isReady()) {
            AdEventTracker.sendLog("ixadReward", "ixad no ready");
            mediationAdLoadCallback.onFailure("ixad no ready");
            return;
        }
        // Past the readiness check the callback belongs to the loader, and this method reports
        // nothing further itself.
        ClickAdAdmobCustomRewardedAdLoader loader =
                new ClickAdAdmobCustomRewardedAdLoader(mediationRewardedAdConfiguration, mediationAdLoadCallback);
        loader.load();
    }

    /**
     * adidentifier is the index passed to Mod. If it is empty or cannot be parsed, the method logs,
     * reports a failure to the listener and returns without loading.
     */
    @Override
    public void requestBannerAd(Context context,
                                CustomEventBannerListener singleAdRequestListener, String adidentifier, AdSize adSize,
                                MediationAdRequest mediationAdRequest, Bundle bundle) {
        MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd");
        // Checks run in order and each returns on failure: a module that is not ready gives
        // ERROR_CODE_INTERNAL_ERROR, a missing or unparsable index ERROR_CODE_INVALID_REQUEST, and
        // a null ad from Mod ERROR_CODE_NO_FILL.
        if (!Mod.isReady()) {
            AdEventTracker.sendLog("ixadBanner", "ixad no ready");
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->no ready");
            singleAdRequestListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        if (TextUtils.isEmpty(adidentifier)) {
            AdEventTracker.sendLog("ixadBanner", "ixad load no index");
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->ixad load no index");
            singleAdRequestListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        int index = IntParser.parseIntOrDefault(adidentifier);
        // DEFAULT_VALUE doubles as the parse-failure sentinel, so an identifier that parses to
        // exactly that number is rejected like non-numeric text; this branch only logs locally and
        // sends no AdEventTracker event.
        if (index == IntParser.DEFAULT_VALUE) {
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->ixad load index error");
            singleAdRequestListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        MelvotorLog.debugWithArgs("[ClickAdAdmobCustomAdapter->requestBannerAd->load dex is->%d", index);
        // The size passed to Mod is always BANNER_320_50, and the result lands in the static field
        // before the null check.
        mBannerAd = Mod.getBannerAd(xlfj.internal.dynamicloading.AdSize.BANNER_320_50, index);
        MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->getBannerAd");
        if (mBannerAd != null) {
            // The forwarder is attached before loadAd so the load outcome reaches the AdMob
            // listener; it also keeps the banner so its onAdLoaded can hand it to AdMob.
            mBannerAd.setAdListener(new ClickAdAdmobCustomBannerForwarder(singleAdRequestListener, mBannerAd));
            mBannerAd.loadAd();
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->start load");
        } else {
            AdEventTracker.sendLog("ixadBanner", "getBannerAd fail mBannerAd is null");
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->getBannerAd fail mBannerAd is null");
            singleAdRequestListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener sampleCustomEventInterstitialListener, String adidentifier,
                                      MediationAdRequest mediationAdRequest, Bundle bundle) {
        MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->ClickAd");
        // Same sequence and error codes as requestBannerAd, except that Mod.getInterstitialAd
        // takes only the index and a null result is not logged.
        if (!Mod.isReady()) {
            AdEventTracker.sendLog("ixadInterstitial", "ixad no ready");
            sampleCustomEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        if (TextUtils.isEmpty(adidentifier)) {
            AdEventTracker.sendLog("ixadInterstitial", "ixad load no index");
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->ixad load no index");
            sampleCustomEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        int index = IntParser.parseIntOrDefault(adidentifier);
        if (index == IntParser.DEFAULT_VALUE) {
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->ixad load index error");
            sampleCustomEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        MelvotorLog.debugWithArgs("[ClickAdAdmobCustomAdapter->requestInterstitialAd->load dex is->%d", index);

        mInterstitialAd = Mod.getInterstitialAd(index);
        if (mInterstitialAd == null) {
            sampleCustomEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        // Inside this class the simple name resolves to the nested forwarder below, not the
        // top-level class of the same name, so a successful load also puts the ad into
        // AdCacheManager for showInterstitial.
        mInterstitialAd.setAdListener(new ClickAdAdmobCustomInterstitialForwarder(sampleCustomEventInterstitialListener));
        mInterstitialAd.loadAd();
        MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->start load");
    }

    @Override
    public void requestNativeAd(Context context,
                                CustomEventNativeListener customEventNativeListener, String adidentifier,
                                final NativeMediationAdRequest nativeMediationAdRequest, final Bundle bundle) {
        MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestNativeAd");
        // Validation mirrors requestBannerAd: readiness, empty identifier, then the parse
        // sentinel, with the same error codes.
        if (!Mod.isReady()) {
            AdEventTracker.sendLog("ixadNative", "ixad no ready");
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->no ready");
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        if (TextUtils.isEmpty(adidentifier)) {
            AdEventTracker.sendLog("ixadNative", "ixad load no index");
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->ixad load no index");
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        int index = IntParser.parseIntOrDefault(adidentifier);
        if (index == IntParser.DEFAULT_VALUE) {
            MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->ixad load index error");
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        MelvotorLog.debugWithArgs("[ClickAdAdmobCustomAdapter->requestNativeAd->load dex is->%d", index);
        mNativeAd = Mod.getNativeAd(index);
        if (mNativeAd == null) {
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        // The forwarder gets the context and the ad so that, on load, it can wrap the ad in
        // ClickAdAdmobUnifiedNativeAdMapper for AdMob.
        mNativeAd.setAdListener(new ClickAdAdmobCustomNativeForwarder(context, customEventNativeListener, mNativeAd));
        // Load options start from the ad's own config builder, and MediaCacheFlag.ALL asks for all
        // of the native ad's media to be cached.
        mNativeAd.loadAd(mNativeAd.getNativeAdLoadConfigBuilder()
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withPreloadedIconView(-1, -1));
        MelvotorLog.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->start load");
    }

    @Override
    public void showInterstitial() {
        // Shows whichever ad AdCacheManager returns for "interstitial", stored there by the nested
        // forwarder on load, rather than the mInterstitialAd field.
        IXInterstitialAd interstitialAd = (IXInterstitialAd) AdCacheManager.getInstance().
                getClickAd("interstitial");
        // If nothing is cached or the ad has not finished loading, the call returns silently and
        // no listener is told.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Non-static, so it reads the enclosing adapter's mInterstitialAd; it relays load, click,
     * display and close events to AdMob and keeps the interstitial cache entry in step with them.
     */
    public class ClickAdAdmobCustomInterstitialForwarder implements IXInterstitialAd.AdListener {
        public CustomEventInterstitialListener mInterstitialListener;

        public ClickAdAdmobCustomInterstitialForwarder(CustomEventInterstitialListener listener) {
            mInterstitialListener = listener;
        }

        @Override
        public void onError(final int errorMessage) {
            MelvotorLog.debugWithArgs("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onError->=%d",
                    errorMessage);
            // The module's error code is passed to AdMob unchanged.
            mInterstitialListener.onAdFailedToLoad(errorMessage);
        }

        @Override
        public void onAdLoaded() {
            MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdLoaded");
            // Caching comes before onAdLoaded so the ad is already in the cache if AdMob calls
            // showInterstitial in response; it stores the field's current value, so a newer
            // request on the same adapter changes what gets cached.
            AdCacheManager.getInstance().addToClickCache("interstitial", mInterstitialAd);
            mInterstitialListener.onAdLoaded();
        }

        @Override
        public void onAdClicked() {
            MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClicked");
            mInterstitialListener.onAdClicked();
        }

        @Override
        public void onAdDisplayed() {
            MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdDisplayed");
            // A display is reported to AdMob as onAdOpened.
            mInterstitialListener.onAdOpened();
        }

        @Override
        public void onAdClosed() {
            MelvotorLog.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClosed");
            mInterstitialListener.onAdClosed();
            // Runs after AdMob is told of the close and drops the oldest entry under the
            // interstitial key, one removal per close.
            AdCacheManager.getInstance().removeOldestClickAd("interstitial");
        }
    }
}
