/*
 * Shared logic for the per-type config holders: platform checks on an AdvertiseInfo, plus two
 * readiness checks used before looking up a unit id. A platform matches when the bean's source
 * ends with that platform's PluginConst suffix. When the holder's bean is missing, the
 * asynchronous readiness check fetches the configuration, fills all three holders from the result
 * and then reports sgok. The synchronous check only reports whether a lookup can proceed right
 * now.
 */
package com.velberia.ads.inner;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.bean.AdvertiseInfo;
import com.velberia.ads.utils.AdInfoUtil;
import com.welrevio.client.api.utils.SGLog;

public class BaseAdConfig {

    private static final String TAG = "BaseAdConfig";
    public static String isNotReady = "notready";

    private static boolean isAdPlat(AdvertiseInfo advertiseInfo,String adText){
        if(advertiseInfo == null){
            return false;
        }
        String source = advertiseInfo.getSource();
        SGLog.i("Ad plat " + source);
        // An empty or null source matches no platform, and each check logs the source.
        return !TextUtils.isEmpty(source) && source.endsWith(adText);
    }

    protected static boolean isAdmob(AdvertiseInfo advertiseInfo){
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_ADMOB);
    }

    protected static boolean isApplovin(AdvertiseInfo advertiseInfo){
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_APPLOVIN);
    }

    protected static boolean isVungle(AdvertiseInfo advertiseInfo){
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_VUNGLE);
    }

    protected static boolean isIronSource(AdvertiseInfo advertiseInfo){
        // Unlike the other checks, a missing bean counts as IronSource, so with no config every
        // holder's isIronSource returns true.
        if (advertiseInfo == null){
            return true;
        }
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_IS);
    }

    protected static boolean isUnityAds(AdvertiseInfo advertiseInfo){
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_UNITYADS);
    }

    protected static boolean isFbAd(AdvertiseInfo advertiseInfo){
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_ADFB);
    }

    protected static boolean isAdcolony(AdvertiseInfo advertiseInfo){
        return isAdPlat(advertiseInfo,PluginConst.PLUGIN_ADCOLONY);
    }


    protected static void getBaseUnitId(final Context context, final AdvertiseInfo advertiseInfo,
                                        final String sgUnitId, final AdUnitIdCallback callback){
        if(TextUtils.isEmpty(sgUnitId)){
            SGLog.e("The AdId is empty.");
            if(callback != null){
                callback.onAdIdResult("");
            }
            return;
        }

        // A missing bean triggers a remote fetch even if another holder's bean is already set. A
        // successful result replaces all three holders and then reports sgok. A non-zero code, or
        // code 0 with a null config, never calls back.
        if (advertiseInfo == null) {
            try{
                AdInfoUtil.getAdConfigInfo(context, new GetAdInfoCallback() {
                    @Override
                    public void onAdConfigInfo(int requestCode, AdconfigInfo adconfigInfo) {
                        if(requestCode == 0){
                            if(adconfigInfo != null){
                                BannerConfig.setAdvertiseInfo(adconfigInfo.getBanner());
                                RewardConfig.setAdvertiseInfo(adconfigInfo.getExcitation());
                                InterstialConfig.setAdvertiseInfo(adconfigInfo.getScreen());
                                if(callback != null){
                                    callback.onAdIdResult("sgok");
                                }
                            }
                        }else{
                            SGLog.e("Get Ad configinfo error with " + requestCode);
                        }
                    }
                });
            }catch (NullPointerException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else{
            // When a bean is already present, the callback runs synchronously, before this method
            // returns.
            if(callback != null){
                callback.onAdIdResult("sgok");
            }
        }
    }

    protected static boolean getBaseUnitId(AdvertiseInfo advertiseInfo, String sgUnitId){
        if(TextUtils.isEmpty(sgUnitId)){
            SGLog.e("SG UnitId is empty.");
            return false;
        }

        if (advertiseInfo == null) {
            SGLog.e("SG UnitId is not ready.");
            return false;
        }

        // True does not mean the key exists in adIdConfig, so the caller's lookup can still return
        // null.
        return true;
    }
}
