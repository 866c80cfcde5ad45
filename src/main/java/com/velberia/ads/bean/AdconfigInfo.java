/*
 * Serializable model of the ad configuration: an id plus one AdvertiseInfo-derived bean for each
 * of three ad types, which are banner, excitation (rewarded) and screen (interstitial). Each bean
 * inherits a source string through getSource and also holds two string maps. The inner config
 * classes use the source suffix to pick a platform, the account map's APPID entry to initialize
 * that platform, and the adIdConfig map to turn a caller's unit-id key into the platform's unit
 * id.
 */
package com.velberia.ads.bean;

import java.io.Serializable;
import java.util.HashMap;

public class AdconfigInfo extends BaseInfo implements Serializable{

    private String id;
    private BannerBean banner;
    private ExcitationBean excitation;
    private ScreenBean screen;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public ExcitationBean getExcitation() {
        return excitation;
    }

    public void setExcitation(ExcitationBean excitation) {
        this.excitation = excitation;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public void setScreen(ScreenBean screen) {
        this.screen = screen;
    }

    /**
     * The three ad-type beans have the same fields but are separate types. AdConfig saves each
     * under its own key and casts it on read, so the type stored under a key must match the getter
     * used to read it.
     */
    public static class BannerBean extends AdvertiseInfo implements Serializable{
        private AccountBean account;
        private AdIdConfigBean adIdConfig;

        public AccountBean getAccount() {
            return account;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public AdIdConfigBean getAdIdConfig() {
            return adIdConfig;
        }

        public void setAdIdConfig(AdIdConfigBean adIdConfig) {
            this.adIdConfig = adIdConfig;
        }
    }

    public static class ExcitationBean extends AdvertiseInfo implements Serializable{
        private AccountBean account;
        private AdIdConfigBean adIdConfig;

        public AccountBean getAccount() {
            return account;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public AdIdConfigBean getAdIdConfig() {
            return adIdConfig;
        }

        public void setAdIdConfig(AdIdConfigBean adIdConfig) {
            this.adIdConfig = adIdConfig;
        }
    }

    public static class ScreenBean extends AdvertiseInfo implements Serializable{
        private AccountBean account;
        private AdIdConfigBean adIdConfig;

        public AccountBean getAccount() {
            return account;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public AdIdConfigBean getAdIdConfig() {
            return adIdConfig;
        }

        public void setAdIdConfig(AdIdConfigBean adIdConfig) {
            this.adIdConfig = adIdConfig;
        }
    }

    /**
     * Account settings for one ad type; AdConfig and AdManager read only the AD_SOURCE_ACCID
     * entry, which is the platform's app id.
     */
    public static class AccountBean extends HashMap<String, String> implements Serializable {

    }

    /**
     * Maps a caller's unit-id key to the platform's unit id; BannerConfig and InterstialConfig
     * look keys up here and return values() as the set of unit ids.
     */
    public static class AdIdConfigBean extends HashMap<String, String> implements Serializable{

    }
}
