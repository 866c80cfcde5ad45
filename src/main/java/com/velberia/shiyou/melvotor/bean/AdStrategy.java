/*
 * Bundles the app-side identity (CP) with one ad platform's configuration and a click-ad switch
 * flag, as a single serializable value object.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

/**
 * 类描述：广告策略类
 *
 */
public class AdStrategy implements Serializable {


    /**
     * appId 相关信息
     */
    public CP cp;


    /**
     * 各平台广告参数信息
     */
    public AdPlatform adplatform;

    /**
     * Is false unless it is set through setClickAdSwitch or by direct assignment, because neither
     * constructor sets it.
     */
    public boolean clickAdSwitch;


    public AdPlatform getAdplatform() {
        return adplatform;
    }

    public CP getCp() {
        return cp;
    }

    public boolean isClickAdSwitchOn() {
        return clickAdSwitch;
    }

    public void setAdplatform(AdPlatform adplatform) {
        this.adplatform = adplatform;
    }

    public void setClickAdSwitch(boolean clickAdSwitch) {
        this.clickAdSwitch = clickAdSwitch;
    }

    public void setCp(CP cp) {
        this.cp = cp;
    }

    @Override
    public String toString() {
        // Prints cp and the platform only, so clickAdSwitch does not appear.
        return "AdStrategy{" +
                "cp=" + cp +
                ", adPlatformList=" + adplatform +
                '}';
    }

    public AdStrategy(CP cp, AdPlatform adplatform) {
        this.cp = cp;
        this.adplatform = adplatform;
    }

    public AdStrategy() {
    }
}
