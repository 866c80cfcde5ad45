/*
 * Loads the ad configuration and initializes the ad platform SDKs it names. initAdInfoConfig first
 * applies any stored config: it pushes the three beans into BannerConfig, RewardConfig and
 * InterstialConfig and initializes the SDKs. It may then request a fresh config through AdInfoUtil
 * and apply it in the callback. Three static flags shared by all calls decide whether the remote
 * request is made and whether its result triggers SDK initialization again. SDK setup is chosen by
 * source suffix: initWithContext covers platforms that need only a Context, and initWithActivity
 * covers those that need an Activity.
 */
package com.velberia.ads.inner;

import android.app.Activity;
import android.content.Context;

import com.velberia.ads.AdmobPluginApi;
import com.velberia.ads.ApplovinPluginApi;
import com.velberia.ads.FbAudienceApi;
import com.velberia.ads.IronSourceApi;
import com.velberia.ads.UnityAdsApi;
import com.velberia.ads.VungleApi;
import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.utils.AdInfoUtil;
import com.welrevio.client.api.utils.SGLog;

import java.util.Iterator;
import java.util.Map;

public class AdManager {

    private static final String TAG = "AdManager";
    /**
     * isRequested means a remote request has been started; isFirst stays true until a stored
     * config is found; isInitRequest means no remote result has yet triggered SDK initialization.
     */
    private static boolean isRequested = false;
    private static boolean isFirst = true;
    private static boolean isInitRequest = true;

    public static void initAdInfoConfig(final Context context) {
        //先使用本地
        try{
            AdconfigInfo adconfigInfo = AdConfig.getAdConfigInfo(context);
            if(adconfigInfo != null){
                isFirst = false;
                setAdvertise(adconfigInfo);
                initAllAd(adconfigInfo,context);
            }
            // When a stored config exists, the remote request runs once per process; while none
            // has been found, it runs on every call. Example: a first call with a stored config
            // initializes from it, makes the request, and the callback initializes again because
            // isInitRequest is still true; a second call makes no request.
            if (!isRequested || isFirst) {
                isRequested = true;
                AdInfoUtil.getAdConfigInfo(context, new GetAdInfoCallback() {
                    @Override
                    public void onAdConfigInfo(int requestCode, AdconfigInfo adconfigInfo) {
                        // Only request code 0 counts as success. A non-zero code, or a null
                        // config, leaves the holders unchanged.
                        if(requestCode == 0){
                            if(adconfigInfo != null){
                                setAdvertise(adconfigInfo);
                                // The config holders are always refreshed here, but SDKs are
                                // initialized again only for the first remote result, or while no
                                // stored config has ever been found.
                                if(isInitRequest || isFirst){
                                    isInitRequest = false;
                                    initAllAd(adconfigInfo,context);
                                }
                            }
                        }else{
                            SGLog.e("Get Ad configinfo error with " + requestCode);
                        }
                    }
                });
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void setAdvertise(AdconfigInfo adconfigInfo){
        BannerConfig.setAdvertiseInfo(adconfigInfo.getBanner());
        RewardConfig.setAdvertiseInfo(adconfigInfo.getExcitation());
        InterstialConfig.setAdvertiseInfo(adconfigInfo.getScreen());
    }

    private static void initAllAd(AdconfigInfo adconfigInfo, Context context){
        Map<String, String> adSources = AdConfig.getAdSources(adconfigInfo);
        // Each map key is a source and each value is its app id, so a source shared by several ad
        // types is initialized once per call. The arguments are passed in the order (app id,
        // source).
        Iterator iter = adSources.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String val = adSources.get(key);
            initWithContext(context,val,key);
            // Activity-only platforms are initialized only when the context passed in is an
            // Activity; with an application context they are skipped here.
            if(context instanceof Activity){
                initWithActivity((Activity)context,val,key);
            }
        }
    }


    /**
     * Initializes Context-based SDKs for each ad type. Reward is skipped when its source ends with
     * the banner source, and screen is skipped when either earlier source ends with it. All three
     * beans and their sources must be non-null, as must every account map that gets read.
     */
    private static void initAd(AdconfigInfo adconfigInfo, Context context){
        if(adconfigInfo == null || context == null){
            return;
        }
        AdconfigInfo.BannerBean bannerBean = adconfigInfo.getBanner();
        String bnAccid =  bannerBean.getAccount().get(AdConfig.AD_SOURCE_ACCID);
        String bnSource = bannerBean.getSource();
        initWithContext(context,bnAccid,bnSource);

        AdconfigInfo.ExcitationBean excitationBean = adconfigInfo.getExcitation();
        String reSource = excitationBean.getSource();
        if(!reSource.endsWith(bnSource)){
            String reAccid = excitationBean.getAccount().get(AdConfig.AD_SOURCE_ACCID);
            initWithContext(context,reAccid,reSource);
        }

        AdconfigInfo.ScreenBean screenBean = adconfigInfo.getScreen();
        String inSource = screenBean.getSource();
        if(!bnSource.endsWith(inSource) && !reSource.endsWith(inSource)){
            String inAccid = screenBean.getAccount().get(AdConfig.AD_SOURCE_ACCID);
            initWithContext(context,inAccid,inSource);
        }

    }

    /**
     * Same order and skipping as initAd, but calls initWithActivity, and has the same non-null
     * requirements on beans, sources and accounts.
     */
    private static void initAdWithActivity(AdconfigInfo adconfigInfo, Activity activity){
        if(adconfigInfo == null){
            return;
        }

        AdconfigInfo.BannerBean bannerBean = adconfigInfo.getBanner();
        String bnAccid =  bannerBean.getAccount().get(AdConfig.AD_SOURCE_ACCID);
        String bnSource = bannerBean.getSource();
        initWithActivity(activity,bnAccid,bnSource);

        AdconfigInfo.ExcitationBean excitationBean = adconfigInfo.getExcitation();
        String reSource = excitationBean.getSource();
        if(!reSource.endsWith(bnSource)){
            String reAccid = excitationBean.getAccount().get(AdConfig.AD_SOURCE_ACCID);
            initWithActivity(activity,reAccid,reSource);
        }

        AdconfigInfo.ScreenBean screenBean = adconfigInfo.getScreen();
        String inSource = screenBean.getSource();
        if(!bnSource.endsWith(inSource) && !reSource.endsWith(inSource)){
            String inAccid = screenBean.getAccount().get(AdConfig.AD_SOURCE_ACCID);
            initWithActivity(activity,inAccid,inSource);
        }

    }

    private static void initWithActivity(Activity activity,String accid, String source){
        // The checks are independent ifs on the source suffix, so a source is passed to every
        // branch whose suffix it ends with.
        if(source.endsWith(PluginConst.PLUGIN_IS)){
            IronSourceApi.getInstance().initIronsource(activity,accid);
        }

        if(source.endsWith(PluginConst.PLUGIN_UNITYADS)){
            UnityAdsApi.getInstance().init(activity,accid);
        }

    }

    private static void initWithContext(Context context,String accid, String source){
        if (source.endsWith(PluginConst.PLUGIN_ADMOB)) {
            // For Admob, AdInfoUtil.getAdConfig is called first, and then initAdmob is called with
            // the app id.
            AdInfoUtil.getAdConfig(context);
            AdmobPluginApi.getInstance().initAdmob(context, accid);
        }

        if(source.endsWith(PluginConst.PLUGIN_APPLOVIN)){
            ApplovinPluginApi.getInstance().initApplovin(context, accid);
        }

        if(source.endsWith(PluginConst.PLUGIN_VUNGLE)){
            VungleApi.getInstance().initVungle(context,accid);
        }

        if(source.endsWith(PluginConst.PLUGIN_ADFB)){
            // This SDK is started with the context only; the app id is not passed.
            FbAudienceApi.getInstance().initFbAudience(context);
        }

    }
}
