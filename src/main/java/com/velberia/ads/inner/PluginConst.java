/*
 * Pairs each plugin's public short name with the fully qualified class name behind it, plus the
 * name of a text configuration file. The short names are public; the class names are
 * package-private apart from the BI one.
 */
package com.velberia.ads.inner;

public class PluginConst {
    /**
     * Short names mix case, for example "Appsflyer" against "firebase" and "Admob", so any exact
     * string comparison against them must use them exactly as spelled here.
     */
    public static String PLUGIN_MARKET_AF ="Appsflyer";
    public static String PLUGIN_MARKET_FIREBASE ="firebase";

    public static String PLUGIN_ADMOB = "Admob";
    public static String PLUGIN_VUNGLE = "Vungle";
    public static String PLUGIN_FACEBOOK ="facebook";
    public static String PLUGIN_GOOGLE_SIGNIN ="google_signin";
    public static String PLUGIN_GP_ACHEIVEMENT ="google_acheivement";
    public static String PLUGIN_ADFB = "FacebookAd" ;
    public static String PLUGIN_UNITYADS = "UnityAds" ;
    public static String PLUGIN_ADCOLONY = "Adcolony" ;
    public static String PLUGIN_SUNIT = "Sunit" ;
    public static String PLUGIN_IS = "IronSource" ;
    public static String PLUGIN_INTOUCH = "AppTouch" ;
    public static String PLUGIN_MARKET_BI = "MBI" ;
    public static String PLUGIN_APPLOVIN = "Applovin" ;


    /**
     * Fields without a modifier are visible only inside com.velberia.ads.inner;
     * PLUGIN_MARKET_BI_CLASS is the one public class name. No field here is final, so any code
     * that can reach one can reassign it.
     */
    static String PLUGIN_ADMOB_CLASS ="com.velberia.plugin.ads.AdmobPlugin";
    static String PLUGIN_VUNGLE_CLASS ="com.velberia.plugin.ads.VunglePlugin";
    static String PLUGIN_FACEBOOK_CLASS ="com.velberia.facebook.FbPlugin";
    static String PLUGIN_GOOGLE_SIGNIN_CLASS ="com.velberia.ggsign.GpLoginPlugin";
    static String PLUGIN_GP_ACHEIVEMENT_CLASS ="com.velberia.googlegame.GpAcheivePlugin";

    static String PLUGIN_MARKET_AF_CLASS = "com.velberia.market.appsflyer.SGAppsFlyerPlugin";
    static String PLUGIN_MARKET_FIREBASE_CLASS = "com.velberia.market.firebase.FirebasePlugin";
    public static String PLUGIN_MARKET_BI_CLASS = "com.velberia.ksbisdk.KSBiSdk";
    /**
     * Not a class name like its neighbours: it holds the name of a .txt configuration file, kept
     * package-private with the class constants.
     */
    static String PLUGIN_CONFIG ="kssgplugin_config.txt";
    static String PLUGIN_ADFB_CLASS = "com.velberia.plugin.ads.FbAudiencePlugin" ;
    static String PLUGIN_UNITYADS_CLASS = "com.velberia.plugin.ads.UnityAdsPlugin" ;
    static String PLUGIN_ADCOLONY_CLASS = "com.velberia.plugin.ads.UnityAdsPlugin" ;
    static String PLUGIN_IS_CLASS = "com.velberia.plugin.ads.IronSourcePlugin" ;
    static String PLUGIN_APPLOVIN_CLASS = "com.velberia.plugin.ads.ApplovinPlugin" ;
    static String PLUGIN_INTOUCH_CLASS = "com.velberia.apptouch.SGInTouch" ;
}
