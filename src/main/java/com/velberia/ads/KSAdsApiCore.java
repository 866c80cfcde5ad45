/*
 * Routes the host SDK's interstitial, reward and banner calls to this package's per-format
 * singletons. Each caller listener is wrapped so that every event is logged, shown as a toast in
 * debug builds, and a show or load failure triggers a log upload. initAdid(Activity) should run
 * first: it reads the debug flag, stores the activity used for toasts and uploads, and starts a
 * background upload of one leftover log file. Every entry point is gated by isKsAdsOpened, which
 * here always returns true after a debug log line. Lifecycle calls go to the FbAudienceApi and
 * IronSourceApi wrappers.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velberia.ads.inner.AdConfig;
import com.velberia.ads.inner.AdManager;
import com.fenredor.common.log.upload.UpLoadLogManger;
import com.fenredor.common.ui.ToastUtil;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.KSAdsApi;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class KSAdsApiCore extends KSAdsApi {

    /**
     * Read from SGInfo only in initAdid(Activity); while false, showToast writes the log line and
     * shows no toast.
     */
    private boolean isDebug = false;
    /**
     * Set only by initAdid(Activity); toasts are skipped while it is null, and reprotLog passes it
     * unchanged to the upload manager.
     */
    private Activity activity = null;
    /**
     * Kept unwrapped so the anonymous load listener in loadRewardAd(Context, String) can forward
     * results; null until setRewardAdCallback runs.
     */
    private IAdShowListener adShowListener = null;
    /**
     * Passed as-is to UpLoadLogManger.start for every upload that reprotLog starts.
     */
    private int runTime = 5;


    /**
     * Labels used as the second segment of the wrapper's toast and log text, for example
     * "KSAdsApiCore--->IntersitalAd--->onAdClicked".
     */
    private String BANNER_TYPE = "BannerAd";
    private String INTERSTITIAL_TYPE = "IntersitalAd";
    private String REWARD_TYPE = "RewardAd";
    private final int FAILLD_TIMES = 5;

    public KSAdsApiCore() {

    }

    /**
     * Given to each format singleton in place of the caller's listener. It logs or toasts the
     * event and forwards it unchanged when the caller listener is non-null, so a null listener is
     * allowed. Show and load failures also start a log upload.
     */
    class AdShowListenerWrapper implements IAdShowListener {

        private IAdShowListener iAdShowListener = null;

        private String adType = null;

        public AdShowListenerWrapper(String adType, IAdShowListener iAdShowListener) {
            this.iAdShowListener = iAdShowListener;
            this.adType = adType;
        }

        @Override
        public void onAdShowFailed(String unitId, String cpName, String msg) {
            showToast(adType, "onAdShowFailed", unitId, msg);
            if (iAdShowListener != null) {
                iAdShowListener.onAdShowFailed(unitId, cpName, msg);
            }
            // Show failures carry no error code, so 0 is passed; 0 is not the skip code, so an
            // upload always starts, after the caller has been notified.
            reprotLog(0, "onAdShowFailed");
        }

        @Override
        public void onAdShown(String unitId, String cpName) {
            showToast(adType, "onAdShown", unitId, cpName);
            if (iAdShowListener != null) {
                iAdShowListener.onAdShown(unitId, cpName);
            }
        }

        @Override
        public void onAdLeftApplication(String unitId, String cpName) {
            showToast(adType, "onAdLeftApplication");
            if (iAdShowListener != null) {
                iAdShowListener.onAdLeftApplication(unitId, cpName);
            }
        }

        /**
         * Closing is forwarded with no toast or log line.
         */
        @Override
        public void onAdClosed(String unitId, String cpName) {
            if (iAdShowListener != null) {
                iAdShowListener.onAdClosed(unitId, cpName);
            }
        }

        @Override
        public void onAdLoaded(String unitId, String cpName) {
            showToast(adType, "onAdLoaded");
            if (iAdShowListener != null) {
                iAdShowListener.onAdLoaded(unitId, cpName);
            }

        }

        @Override
        public void onAdLoadFailed(String unitId, String cpname, int error, String msg) {
            showToast(adType, "onAdLoadFailed", "错误码：" + error);
            // The upload starts before the caller is notified. Code -100001, which KSBannerAd and
            // KSInterstitialAd send when a key has no unit id, skips the upload.
            reprotLog(error, "onAdLoadFailed");
            if (iAdShowListener != null) {
                iAdShowListener.onAdLoadFailed(unitId, cpname, error, msg);
            }
        }

        @Override
        public void onAdClicked(String unitId, String cpName) {
            showToast(adType, "onAdClicked");
            if (iAdShowListener != null) {
                iAdShowListener.onAdClicked(unitId, cpName);
            }
        }

        @Override
        public void onAdHadRewared(String unitId, String text, String rewardName) {
            showToast(adType, "onAdHadRewared", rewardName);
            if (iAdShowListener != null) {
                iAdShowListener.onAdHadRewared(unitId, text, rewardName);
            }
        }
    }


    /**
     * Checked by every forwarding method; it returns true unconditionally, so each call goes
     * through, and each check writes a debug log line.
     */
    private boolean isKsAdsOpened() {
        SGLog.d("SG Ads is opened");
        return true;
    }

    /**
     * Reports false whether or not initAdid has run.
     */
    @Override
    public boolean isAdInit() {
        return false;
    }


    /**
     * Only loads the ad configuration; unlike the Activity overload, it sets neither the debug
     * flag nor the toast activity and starts no leftover-log upload.
     */
    @Override
    public void initAdid(Context context) {
        if (isKsAdsOpened()) {
            AdManager.initAdInfoConfig(context);
        }
    }

    @Override
    public void initAdid(Activity activity) {
        isDebug = SGInfo.isDebug();
        this.activity = activity;
        if (isKsAdsOpened()) {
            AdManager.initAdInfoConfig(activity);
        }
        // Returns at once because the scan runs on a new thread.
        reportLastTimesLog(activity);
    }

    /**
     * Lists files ending in ".log" under cacheDir/welrevio on a background thread and uploads only
     * the first one in listFiles order, which is unsorted. With three such files, the count 3 is
     * logged and one upload of ff[0] starts. A missing directory does nothing.
     */
    private void reportLastTimesLog(final Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir() + File.separator + "welrevio");
                if (dir.exists()) {
                    File[] ff = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            if (s.endsWith(".log")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (ff.length > 0) {
                        SGLog.i("KSAdsApiCore--->reportLastTimesLog--->缓存中存在" + ff.length + "个未上传的文件需要上传日志");
                        UpLoadLogManger.getInstance().uploadLogFile(ff[0].getAbsolutePath());
                    }
                }
            }
        }).start();
    }


    /**
     * 设置插屏广告回调
     *
     * @param listener
     */
    @Override
    public void setIntersitalAdCallback(IAdShowListener listener) {
        // Each call builds a new wrapper, which replaces the listener the singleton held.
        if (isKsAdsOpened())
            KSInterstitialAd.getInstance().setInterstitialAdCallback(new AdShowListenerWrapper(INTERSTITIAL_TYPE, listener));
    }

    /**
     * Reads the key from params[0], which must be a String; calling with no arguments throws
     * ArrayIndexOutOfBoundsException. The same holds for the reward and banner checks.
     */
    @Override
    public boolean isIntersitalAdReady(Object... params) {
        boolean ready = false;
        if (isKsAdsOpened())
            ready = KSInterstitialAd.getInstance().isReady((String) params[0]);
        return ready;
    }

    @Override
    public void loadIntersitalAd(Context context, String keyName) {
        if (isKsAdsOpened())
            KSInterstitialAd.getInstance().loadAd(context, keyName);
    }

    @Override
    public void showIntersitalAd(String keyName) {
        if (isKsAdsOpened())
            KSInterstitialAd.getInstance().showAd(keyName);
    }

    /**
     * The context is ignored; KSInterstitialAd shows with the context saved by its last successful
     * loadAd.
     */
    @Override
    public void showIntersitalAd(Context context, String keyName) {
        this.showIntersitalAd(keyName);

    }


    /**
     * 设置激励视频广告回调
     *
     * @param adShowListener
     */
    @Override
    public void setRewardAdCallback(IAdShowListener adShowListener) {
        if (isKsAdsOpened()) {
            // Stored raw, not wrapped, because the two-argument loadRewardAd forwards to it
            // directly.
            this.adShowListener = adShowListener;
            KSRewardAd.getInstance().setRewardCallback(new AdShowListenerWrapper(REWARD_TYPE, adShowListener));
        }
    }

    @Override
    public void loadRewardAd(Context context, String keyName, IAdLoadListener adLoadListener) {
        if (isKsAdsOpened()) {
            // The caller's load listener goes straight to KSRewardAd, so its results produce no
            // toast or log upload here.
            KSRewardAd.getInstance().loadAd(context, keyName, adLoadListener);
        }
    }

    @Override
    public boolean isRewardAdReady(Object... params) {
        boolean ready = false;
        if (isKsAdsOpened()) {
            ready = KSRewardAd.getInstance().isReady((String) params[0]);
        }
        return ready;
    }


    @Override
    public void loadRewardAd(final Context context, final String unitId) {
        if (isKsAdsOpened()) {
            // Results go to the reward listener set earlier; before setRewardAdCallback runs they
            // are only logged. The failure path still starts a log upload unless the code is
            // -100001.
            KSRewardAd.getInstance().loadAd(context, unitId, new IAdLoadListener() {
                @Override
                public void onAdLoaded(String keyName) {
                    showToast("loadRewardAd", "onAdLoaded", keyName);
                    if (adShowListener != null) {
                        adShowListener.onAdLoaded(unitId, keyName);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode, String msg) {
                    showToast("loadRewardAd", "onAdFailedToLoad", "错误码：" + errorCode, msg);
                    reprotLog(errorCode, "onAdLoadFailed");
                    if (adShowListener != null)
                        adShowListener.onAdLoadFailed(unitId, msg, errorCode, "onAdFailedToLoad");
                }
            });
        }
    }

    @Override
    public void showRewardAd(Context context, String keyName) {
        if (isKsAdsOpened()) {
            KSRewardAd.getInstance().showAd(context, keyName);
        }
    }

    @Override
    public void setBannerAdCallback(final IAdShowListener callback) {
        if (isKsAdsOpened())
            KSBannerAd.getInstance().setBannerCallback(new AdShowListenerWrapper(BANNER_TYPE, callback));
    }

    @Override
    public void loadBannerAd(Activity activity, String keyName) {
        if (isKsAdsOpened())
            KSBannerAd.getInstance().loadAd(activity, keyName);
    }

    @Override
    public void showBannerAd(Activity activity, String keyName, int position, ViewGroup container) {
        if (isKsAdsOpened())
            KSBannerAd.getInstance().showAd(activity, keyName, position, container);
    }

    @Override
    public void hideBanner(String keyName) {
        if (isKsAdsOpened())
            KSBannerAd.getInstance().hideBanner(keyName);
    }

    @Override
    public void hideBanner(Activity activity, String keyName) {
        // The activity is ignored; hiding uses only the key.
        this.hideBanner(keyName);
    }


    @Override
    public boolean isBannerAdReady(Object... params) {
        boolean ready = false;
        if (isKsAdsOpened())
            ready = KSBannerAd.getInstance().isReady((String) params[0]);
        return ready;
    }

    @Override
    public void onDestory() {

        if (isKsAdsOpened()) {
            FbAudienceApi.getInstance().onDestroy();
            UpLoadLogManger.getInstance().release();
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause reach IronSourceApi only when AdConfig selects it.
        if (isKsAdsOpened() && AdConfig.isIronSource()) {
            IronSourceApi.getInstance().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isKsAdsOpened() && AdConfig.isIronSource()) {
            IronSourceApi.getInstance().onPause(activity);
        }

    }

    @Override
    public void setDevice(List<String> devices) {
        // The device list is not used; the call only runs the gate check.
        isKsAdsOpened();

    }

    /**
     * Joins the parts with "--->" and always writes an info log; the same text appears as a toast
     * only when isDebug is set and an activity is known. For example, ("RewardAd", "onAdShown",
     * "u1", "x") logs "KSAdsApiCore--->RewardAd--->onAdShown--->u1--->x".
     */
    void showToast(String... messages) {

        SGLog.i("KSAdsApiCore--->" + TextUtils.join("--->", messages));
        if (isDebug) {
            if (activity != null) {
                ToastUtil.showToast(activity, TextUtils.join("--->", messages));
            }
        }
    }


    /**
     * The first argument is an error code: -100001 is skipped with a log line, and any other value
     * starts a log capture and upload through UpLoadLogManger with runTime. The upload's response
     * is only logged.
     */
    private void reprotLog(int reprotTimes, String error) {
        if (reprotTimes != -100001) {
            SGLog.i("KSAdsApiCore--->开始抓取日志--->" + error);
            UpLoadLogManger.getInstance().start(activity, runTime, new UpLoadLogManger.UpLoadLogListener() {
                @Override
                public void onResponseStatus(String response) {
                    SGLog.i("KSAdsApiCore--->loadBannerAd--->UpLoadLogManger::" + response);
                }
            });
        } else {
            SGLog.i("KSAdsApiCore--->报错为--->" + reprotTimes + ",不进行上报");
        }
    }

}
