/*
 * Holds the banner bean currently in use and answers two questions from it: which platform serves
 * banners, and which platform unit id matches a caller's unit-id key. The bean is set by
 * AdManager, or by BaseAdConfig after a remote fetch. Every method reads it at call time, so
 * results change once it is replaced.
 */
package com.velberia.ads.inner;

import android.content.Context;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

public class BannerConfig extends BaseAdConfig {

    private static AdconfigInfo.BannerBean mBannerInfo;

    static void setAdvertiseInfo(AdconfigInfo.BannerBean mBannerInfo) {
        BannerConfig.mBannerInfo = mBannerInfo;
    }

    public static boolean isAdmob(){
        return isAdmob(mBannerInfo);
    }

    public static boolean isApplovin(){
        return isApplovin(mBannerInfo);
    }

    public static boolean isVungle(){
        return isVungle(mBannerInfo);
    }

    public static boolean isIronSource(){
        return isIronSource(mBannerInfo);
    }

    public static boolean isUnityAds(){
        return isUnityAds(mBannerInfo);
    }

    public static boolean isFbAd(){
        return isFbAd(mBannerInfo);
    }

    public static boolean isAdcolony(){
        return isAdcolony(mBannerInfo);
    }

    /**
     * Returns "" when the key is empty or no bean is set; a key missing from adIdConfig yields
     * null.
     */
    public static String getUnitId(String unitId){
        if(getBaseUnitId(mBannerInfo,unitId)){
            return mBannerInfo.getAdIdConfig().get(unitId);
        }
        return "";
    }

    public static Collection<String> getUnitIds(){
        if(mBannerInfo != null){
            return mBannerInfo.getAdIdConfig().values();
        }
        return null;
    }

    /**
     * The callback fires only when the base check reports sgok, so an empty key or a failed fetch
     * produces no call at all.
     */
    public static void getUnitId(Context context, final String sgUnitId, final AdUnitIdCallback callback){
        getBaseUnitId(context,mBannerInfo, sgUnitId, new AdUnitIdCallback() {
            @Override
            public void onAdIdResult(String result) {
                if(result.endsWith("sgok")){
                    if(callback != null){
                        callback.onAdIdResult(mBannerInfo.getAdIdConfig().get(sgUnitId));
                    }
                }
            }
        });
    }
}
