/*
 * Interstitial counterpart of BannerConfig. It holds the screen bean set by AdManager or by
 * BaseAdConfig's fetch and answers platform and unit-id lookups from it, but offers only the
 * synchronous unit-id lookup.
 */
package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

public class InterstialConfig extends BaseAdConfig {

    private static AdconfigInfo.ScreenBean mInterstialInfo;

    static void setAdvertiseInfo(AdconfigInfo.ScreenBean mInterstialInfo) {
        InterstialConfig.mInterstialInfo = mInterstialInfo;
    }

    public static boolean isAdmob(){
        return isAdmob(mInterstialInfo);
    }

    public static boolean isApplovin(){
        return isApplovin(mInterstialInfo);
    }

    public static boolean isVungle(){
        return isVungle(mInterstialInfo);
    }

    public static boolean isIronSource(){
        return isIronSource(mInterstialInfo);
    }

    public static boolean isUnityAds(){
        return isUnityAds(mInterstialInfo);
    }

    public static boolean isFbAd(){
        return isFbAd(mInterstialInfo);
    }

    public static boolean isAdcolony(){
        return isAdcolony(mInterstialInfo);
    }

    public static String getUnitId(String unitId){
        if(getBaseUnitId(mInterstialInfo,unitId)){
            return mInterstialInfo.getAdIdConfig().get(unitId);
        }

        return "";
    }

    /**
     * Returns the adIdConfig map's live values view, which reflects later changes to that map, or
     * null when no bean is set.
     */
    public static Collection<String> getUnitIds(){
        if(mInterstialInfo != null){
            return mInterstialInfo.getAdIdConfig().values();
        }
        return null;
    }

}
