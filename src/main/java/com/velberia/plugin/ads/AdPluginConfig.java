/*
 * Holds the shared key string and the ad-network source labels used by the ad plugins, plus a
 * check that treats a missing unit id as null or empty.
 */
package com.velberia.plugin.ads;

import android.text.TextUtils;

public class AdPluginConfig {

    private static final String TAG = "AdPluginConfig";

    /**
     * Key string naming the Vungle app id entry.
     */
    public static final String KEY_VUNGLE_APPID = "com.velberia.vungle.sdk.APPID";

    /**
     * Source labels are passed to listener callbacks to say which network raised an event;
     * ApplovinPlugin reports SOURCE_APPLOVIN.
     */
    public static final String SOURCE_UNITYADS = "UnityAds";
    public static final String SOURCE_MOPUB = "Mopub";
    public static final String SOURCE_ADCOLONY = "AdColony";
    public static final String SOURCE_VUNGLE = "Vungle";
    public static final String SOURCE_FYBER = "Fyber";
    public static final String SOURCE_IRONSOURCE = "IronSource";
    public static final String SOURCE_FACEBOOK = "Fb";
    public static final String SOURCE_ADMOB = "AdMob";
    public static final String SOURCE_APPLOVIN = "AppLovin";
    /**
     * TextUtils.isEmpty makes both null and "" count as missing, while a string of spaces counts
     * as present.
     */
    public static boolean isUnitIdNull(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return true;
        }
        return false;
    }
}
