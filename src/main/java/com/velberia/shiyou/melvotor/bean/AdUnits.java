/*
 * Describes one ad slot as a pair of an ad id and an ad type string.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

/**
 * 类描述：广告位实体类
 *
 */
public class AdUnits implements Serializable {


    public String adType;

    public String adId;


    /**
     * These constants are the values adType is expected to match, but neither the setter nor the
     * constructor checks adType against them.
     */
    public static final String AD_NATIVE = "native";
    public static final String AD_INTERSTITIAL = "interstitial";
    public static final String AD_REWARD = "reward";
    public static final String AD_BANNER    = "banner";


    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(String type) {
        this.adType = type;
    }

    @Override
    public String toString() {
        return "AdUnit{" +
                "adId='" + adId + '\'' +
                ", adType='" + adType + '\'' +
                '}';
    }

    /**
     * Takes the id first and the type second, which is the reverse of the field order above.
     */
    public AdUnits(String adId, String type) {
        this.adId = adId;
        this.adType = type;
    }

    public AdUnits() {
    }
}
