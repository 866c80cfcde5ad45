/*
 * Keeps the rewarded (excitation) ad configuration in one static field and answers, through
 * BaseAdConfig helpers that take that bean, which ad network it selects and which unit ids it
 * holds.
 */
package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

public class RewardConfig extends BaseAdConfig{

    private static AdconfigInfo.ExcitationBean mRewardInfo;

    /**
     * Package-private, so only code in com.velberia.ads.inner can replace the stored bean; until
     * it runs the field is null, and every query below passes null to the base helpers.
     */
    static void setAdvertiseInfo(AdconfigInfo.ExcitationBean type){
        mRewardInfo = type;
    }

    /**
     * 判断admob
     */
    public static boolean isAdmob() {
        return isAdmob(mRewardInfo);
    }

    public static boolean isApplovin() {
       return isApplovin(mRewardInfo);
    }

    public static boolean isVungle() {
        return isVungle(mRewardInfo);
    }
    public static boolean isIronSource() {
        return isIronSource(mRewardInfo);
    }

    public static boolean isUnityAds(){
        return isUnityAds(mRewardInfo);
    }

    public static boolean isFbAd() {
        return isFbAd(mRewardInfo);
    }

    public static boolean isAdcolony() {
        return isAdcolony(mRewardInfo);
    }

    /**
     * Returns an empty string unless getBaseUnitId accepts the key for the stored bean; only then
     * is the key looked up in the bean's ad id map.
     */
    public static String getUnitId(String KEY) {
        String result = "";
        if(getBaseUnitId(mRewardInfo,KEY)){
            result = mRewardInfo.getAdIdConfig().get(KEY);
        }
        return result;
    }

    /**
     * Returns null rather than an empty collection when no bean has been set, so callers must
     * check before iterating.
     */
    public static Collection<String> getUnitIds() {
        if (mRewardInfo != null)
        {
            return mRewardInfo.getAdIdConfig().values();
        }
        return null;

    }
}
