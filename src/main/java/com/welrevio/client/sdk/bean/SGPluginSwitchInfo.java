/*
 * Carries eleven on/off switches for SDK features: SG, Google and Facebook login, SG and inTouch
 * payment, gp achievements, SG ads, and the marketBI, marketAF, marketFire and marketFB flags.
 * None of the fields has an initializer, so each starts false and a feature counts as off until
 * its setter is called with true. Accessors read and write the fields directly, with no checks or
 * synchronization.
 */
package com.welrevio.client.sdk.bean;

public class SGPluginSwitchInfo {

    /**
     * 是否启用sg登录功能
     */
    private boolean isSGLogin;

    /**
     * 是否启用谷歌登录功能
     */
    private boolean googleLogin;

    /**
     * 是否启用脸书登录功能
     */
    private boolean facebookLogin;

    /**
    * 是否使用SG支付
     */
    private boolean isSGPay;

    /**
    * gp成就
     */
    private boolean googleAcheve;

    /* 第三方数据监测 */
    private boolean marketBI;

    private boolean marketAF;

    private boolean marketFire;

    private boolean marketFB;

    private boolean isSGAds;//是否启用sg广告
    /* 是否启用inTouch支付 */
    private boolean inTouchPay;

    /**
     * Fields named with an is prefix drop it in their accessors: isSGLogin() reads the isSGLogin
     * field and setSGLogin writes it, and isSGPay and isSGAds follow the same pattern.
     */
    public boolean isSGLogin() {
        return isSGLogin;
    }

    public void setSGLogin(boolean SGLogin) {
        isSGLogin = SGLogin;
    }

    public boolean isGoogleLogin() {
        return googleLogin;
    }

    public void setGoogleLogin(boolean googleLogin) {
        this.googleLogin = googleLogin;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }


    public boolean isSGPay() {
        return isSGPay;
    }

    public void setSGPay(boolean SGPay) {
        isSGPay = SGPay;
    }

    /**
     * The accessor names keep the field's spelling googleAcheve, so callers must use
     * isGoogleAcheve and setGoogleAcheve.
     */
    public boolean isGoogleAcheve() {
        return googleAcheve;
    }

    public void setGoogleAcheve(boolean googleAcheve) {
        this.googleAcheve = googleAcheve;
    }

    public boolean isMarketBI() {
        return marketBI;
    }

    public void setMarketBI(boolean marketBI) {
        this.marketBI = marketBI;
    }

    public boolean isMarketAF() {
        return marketAF;
    }

    public void setMarketAF(boolean marketAF) {
        this.marketAF = marketAF;
    }

    public boolean isMarketFire() {
        return marketFire;
    }

    public void setMarketFire(boolean marketFire) {
        this.marketFire = marketFire;
    }

    public boolean isMarketFB() {
        return marketFB;
    }

    public void setMarketFB(boolean marketFB) {
        this.marketFB = marketFB;
    }

    public boolean isSGAds() {
        return isSGAds;
    }

    public void setSGAds(boolean SGAds) {
        isSGAds = SGAds;
    }

    public boolean isInTouchPay() {
        return inTouchPay;
    }

    public void setInTouchPay(boolean inTouchPay) {
        this.inTouchPay = inTouchPay;
    }
}
