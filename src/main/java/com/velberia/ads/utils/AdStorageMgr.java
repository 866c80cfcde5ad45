/*
 * Reads and writes ad settings in one private preferences file. Writes go through ShareCacheUtils
 * with a committed put, while the getters for intervals read the same file directly from the
 * application context's SharedPreferences. The keys name per-slot success and failure intervals,
 * per-slot request times and the server's error message.
 */
package com.velberia.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenredor.common.cache.ShareCacheUtils;

public class AdStorageMgr {

    private static final String KS_ADMOBE_FILE = "ks_ad_admob_file";
    public static final String AD_KEY_ERROR_MSG = "ad_error_msg";

    public static final String AD_KEY_INTERSITAL_NEXT_INTERVAL = "ad_interisital_success_intervar";
    public static final String AD_KEY_INTERSITAL_FAILED_INTERVAL = "ad_interisital_failed_intervar";
    public static final String AD_KEY_INTERSITIAL_TIME = "ad_interisital_req_time";

    public static final String AD_KEY_BANNER_NEXT_INTERVAL = "ad_banner_success_intervar";
    public static final String AD_KEY_BANNER_FAILED_INTERVAL = "ad_banner_failed_intervar";
    public static final String AD_KEY_BANNER_TIME = "ad_banner_req_time";
    public static final String AD_KEY_REWARD_NEXT_INTERVAL = "ad_reward_success_intervar";
    public static final String AD_KEY_REWARD_FAILED_INTERVAL = "ad_reward_failed_intervar";
    public static final String AD_KEY_REWARD_TIME = "ad_reward_req_time";


    /**
     * Both getters below read with getLong, and SharedPreferences.getLong throws
     * ClassCastException for a key holding another type, so interval keys should only be written
     * with this long overload.
     */
    public static void setAdmobeAdConfig(Context context, String key, long gameCode) {
        ShareCacheUtils.getInstance(context, KS_ADMOBE_FILE).putValueByCommit(key, gameCode);
    }

    public static void setAdmobeAdConfig(Context context, String key, String msg) {
        ShareCacheUtils.getInstance(context, KS_ADMOBE_FILE).putValueByCommit(key, msg);
    }

    /**
     * 获取本地的广告间隔
     *
     * @param context
     * @return
     */
    public static long getAdmobAdConfig(Context context, String KEY) {
        // An unset key reads as 0.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(KS_ADMOBE_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(KEY, 0);
    }

    /**
     * 获取提示信息
     *
     * @param context
     * @return
     */
    public static String getAdmobAdConfigMsg(Context context) {
        return (String) ShareCacheUtils.getInstance(context, KS_ADMOBE_FILE).getValue(AD_KEY_ERROR_MSG, "");
    }

    /**
     * Same read as getAdmobAdConfig with a default of 60 instead of 0: an unset key returns 60,
     * while a stored 9 returns 9.
     */
    public static long getAdmobAdConfigServer(Context context, String KEY) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(KS_ADMOBE_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(KEY, 60);
    }
}
