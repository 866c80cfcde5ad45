/*
 * Stores and reads the ad configuration on the device and derives the ad sources from it. The
 * whole AdconfigInfo and each per-type bean are saved through ObjectSaveUtils under separate keys
 * in one shared file, and each getter casts the stored object back to its type. getAdSources
 * builds a source-to-app-id map that AdManager uses to initialize each platform SDK. The
 * getXxxSource methods re-read the stored config on every call instead of using the in-memory
 * holders in BannerConfig, RewardConfig and InterstialConfig. The request URLs are built once,
 * when the class loads.
 */
package com.velberia.ads.inner;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.bean.AdconfigInfo;
import com.fenredor.common.utils.ObjectSaveUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfig {

    private static final String TAG = "AdConfig";

    /**
     * 广告来源  Adfb、Admob、AdVungle、IS、unity等
     * 各广告来源各异的appid
     */
    public static final String AD_SOURCE_ACCID = "APPID";

    public static final String SG_HW_APPID = "SgAppId";

    /**
     * 从SG服务器中获取广告信息及配置
     * 包含了广告来源及各类广告类型的广告ID
     */
    private static final String EG_HOST_URL = "https://safeapi.example/v2/";
    /**
     * Must stay above EG_HOST_UOUT_URL: static fields initialize in text order, and if this
     * non-final field were declared later it would still be null when getAdConfigUrl runs.
     */
    private static String SG_HW_ADCONFIGURL = "SgSafeApi";
    /**
     * Asks SGInfo.getValue for the base URL under the SG_HW_ADCONFIGURL key, passing EG_HOST_URL
     * as the second argument.
     */
    private static String getAdConfigUrl(){
        return SGInfo.getValue(SG_HW_ADCONFIGURL,EG_HOST_URL);
    }
    /**
     * Evaluated once during class initialization, so ADV_CONFIG and ADV_INFO_CONFIG keep the base
     * URL read at that moment; a later change to the SGInfo value does not reach them.
     */
    private static final String EG_HOST_UOUT_URL = getAdConfigUrl() + "uout/";
    public static final String ADV_CONFIG = EG_HOST_UOUT_URL + "ad/getAdConfig";
    public static final String ADV_INFO_CONFIG = EG_HOST_UOUT_URL + "ad/getAdSourceConfig";

    /**
     * 全局保存广告参数信息，在获取广告额时候使用
     */
    private static final String ADCOFIG_KEY = "sg_adconfig_key";
    /**
     * All four stored objects share this file name and differ only by key, so the full config and
     * each per-type bean are kept as independent copies.
     */
    private static final String ADCOFIG_FILR = "sg_adconfig_info";
    private static final String BANNER_ADCOFIG_KEY = "sg_banner_adconfig_key";
    private static final String REWARD_ADCOFIG_KEY = "sg_reward_adconfig_key";
    private static final String INTERITAIL_ADCOFIG_KEY = "sg_interitail_adconfig_key";

    /**
     * 设置本地广告参数信息
     * @param context
     * @param info
     */
    public static void setAdConfigInfo(Context context, AdconfigInfo info) {
        // A null info or context is ignored without any error, and any value stored earlier stays
        // in place.
        if (info != null && context != null) {
            ObjectSaveUtils.saveObject(context.getApplicationContext(), info, ADCOFIG_KEY, ADCOFIG_FILR);
        }
    }

    /**
     * 获取本地广告参数信息
     * @param context
     * @return
     */
    public static AdconfigInfo getAdConfigInfo(Context context) {
        // Unlike the setters, this requires a non-null context. It returns null when nothing was
        // stored, and the cast assumes the object under ADCOFIG_KEY is an AdconfigInfo.
        Object object = ObjectSaveUtils.readObject(context.getApplicationContext(), ADCOFIG_KEY, ADCOFIG_FILR);
        if (object == null) {
            return null;
        } else {
            return (AdconfigInfo) object;
        }
    }

    /**
     * 设置本地Banner广告参数信息
     * @param context
     * @param info
     */
    public static void setBannerAdInfo(Context context, AdconfigInfo.BannerBean info) {
        if (info != null && context != null) {
            ObjectSaveUtils.saveObject(context.getApplicationContext(), info, BANNER_ADCOFIG_KEY, ADCOFIG_FILR);
        }
    }

    /**
     * 获取本地Banner广告参数信息
     * @param context
     * @return
     */
    public static AdconfigInfo.BannerBean getBannerAdConfigInfo(Context context) {
        // Same pattern as getAdConfigInfo: null when absent, otherwise the object is cast to
        // BannerBean.
        Object object = ObjectSaveUtils.readObject(context.getApplicationContext(), BANNER_ADCOFIG_KEY, ADCOFIG_FILR);
        if (object == null) {
            return null;
        } else {
            return (AdconfigInfo.BannerBean) object;
        }
    }

    /**
     * 设置本地RewardAd广告参数信息
     * @param context
     * @param info
     */
    public static void setRewardAdConfigInfo(Context context, AdconfigInfo.ExcitationBean info) {
        if (info != null && context != null) {
            ObjectSaveUtils.saveObject(context.getApplicationContext(), info, REWARD_ADCOFIG_KEY, ADCOFIG_FILR);
        }
    }

    /**
     * 获取本地RewardAd广告参数信息
     * @param context
     * @return
     */
    public static AdconfigInfo.ExcitationBean  getRewardAdConfigInfo(Context context) {
        Object object = ObjectSaveUtils.readObject(context.getApplicationContext(), REWARD_ADCOFIG_KEY, ADCOFIG_FILR);
        if (object == null) {
            return null;
        } else {
            return (AdconfigInfo.ExcitationBean) object;
        }
    }

    /**
     * 设置本地插屏广告参数信息
     * @param context
     * @param info
     */
    public static void setInteritailAdConfigInfo(Context context, AdconfigInfo.ScreenBean info) {
        if (info != null && context != null) {
            ObjectSaveUtils.saveObject(context.getApplicationContext(), info, INTERITAIL_ADCOFIG_KEY, ADCOFIG_FILR);
        }
    }

    /**
     * 获取本地插屏广告参数信息
     * @param context
     * @return
     */
    public static AdconfigInfo.ScreenBean getInteritailAdConfigInfo(Context context) {
        Object object = ObjectSaveUtils.readObject(context.getApplicationContext(), INTERITAIL_ADCOFIG_KEY, ADCOFIG_FILR);
        if (object == null) {
            return null;
        } else {
            return (AdconfigInfo.ScreenBean) object;
        }
    }

    private static List<String> adSources = new ArrayList<>();
    /**
     * Shared across calls and never cleared. Each getAdSources call adds to it, so sources from
     * earlier configurations remain, and a repeated source keeps the app id written last.
     */
    private static Map<String, String> adSourcesAcc = new HashMap<>();

    /**
     * 获得所有的广告来源信息
     * @return
     */
    static Map<String, String> getAdSources(AdconfigInfo adconfigInfo) {
        // With no config, the current contents of the shared map are returned, which may include
        // entries from earlier calls.
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return adSourcesAcc;
        }

        AdconfigInfo.BannerBean bannerBean = adconfigInfo.getBanner();
        if (bannerBean != null) {
            String bnSource = bannerBean.getSource();
            String bnAccid =  bannerBean.getAccount().get(AD_SOURCE_ACCID);
            // A type is added only when both its source and its APPID are non-empty. Types are
            // processed in the order banner, excitation, screen, so when two types share a source
            // the later one's app id wins. For example, if banner and screen use the same source
            // with ids A and B, that source ends up mapped to B.
            if (!TextUtils.isEmpty(bnSource) && !TextUtils.isEmpty(bnAccid)) {
                adSourcesAcc.put(bnSource, bnAccid);
            }
        }

        AdconfigInfo.ExcitationBean excitationBean = adconfigInfo.getExcitation();
        if (excitationBean != null) {
            String reSource = excitationBean.getSource();
            String reAccid =  excitationBean.getAccount().get(AD_SOURCE_ACCID);
            if (!TextUtils.isEmpty(reSource) && !TextUtils.isEmpty(reAccid)) {
                adSourcesAcc.put(reSource, reAccid);
            }
        }

        AdconfigInfo.ScreenBean screenBean = adconfigInfo.getScreen();
        if (screenBean != null) {
            String inSource = screenBean.getSource();
            String inAccid =  screenBean.getAccount().get(AD_SOURCE_ACCID);
            if (!TextUtils.isEmpty(inSource) && !TextUtils.isEmpty(inAccid)) {
                adSourcesAcc.put(inSource, inAccid);
            }
        }

        return adSourcesAcc;
    }

    /**
     * Reads the stored config rather than BannerConfig's in-memory bean, so it reflects only what
     * setAdConfigInfo last saved. It returns null if nothing is stored or the config has no
     * banner.
     */
    public static String getBannerSource(Context context) {
        AdconfigInfo adconfigInfo = getAdConfigInfo(context);
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return null;
        }

        String bnSource = null;
        AdconfigInfo.BannerBean bannerBean = adconfigInfo.getBanner();
        if (bannerBean != null) {
            bnSource = bannerBean.getSource();
        }

        return bnSource;
    }

    /**
     * Same stored-config lookup, for the excitation bean.
     */
    public static String getRewardSource(Context context) {
        AdconfigInfo adconfigInfo = getAdConfigInfo(context);
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return null;
        }

        String reSource = null;
        AdconfigInfo.ExcitationBean excitationBean = adconfigInfo.getExcitation();
        if (excitationBean != null) {
            reSource = excitationBean.getSource();
        }

        return reSource;
    }

    /**
     * Same stored-config lookup, for the screen bean.
     */
    public static String getInteritailSource(Context context) {
        AdconfigInfo adconfigInfo = getAdConfigInfo(context);
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return null;
        }

        String inSource = null;
        AdconfigInfo.ScreenBean screenBean = adconfigInfo.getScreen();
        if (screenBean != null) {
            inSource = screenBean.getSource();
        }

        return inSource;
    }

    /**
     * True when any of the three holders reports IronSource. Because BaseAdConfig.isIronSource
     * treats a missing bean as IronSource, this is also true while any holder is still unset.
     */
    public static boolean isIronSource() {
        return BannerConfig.isIronSource() || RewardConfig.isIronSource() || InterstialConfig.isIronSource();
    }
}
