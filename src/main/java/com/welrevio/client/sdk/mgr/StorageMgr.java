/*
 * Static helpers that persist SDK and client state through two storage paths. Account-related
 * values go through SGHwFileUtils, which is always given the same directory, file and tag trio.
 * Config, orders, ad markers, counters and ad settings go into named SGPreference files. Integers
 * are written as decimal text and booleans as 1 or 0, so a flag reads true only when its stored
 * value is exactly 1. Per-account values use a key prefix followed by the account index, while the
 * cursor key holds a separate stored index. Readers supply defaults, so a missing key yields the
 * documented fallback instead of null, except where the default itself is null.
 */
package com.welrevio.client.sdk.mgr;

import android.content.Context;

import com.fenredor.common.config.KeyConfig;
import com.welrevio.client.utils.SGHwFileUtils;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.SGPreference;

import java.util.Map;

/**
 * 本地文件管理类
 * 主要包括：账号文件、本地配置
 */
public class StorageMgr {
    /**
     * Public keys for ad intervals, request times and the last error. Callers pass them to
     * setAdmobeAdConfig and getAdmobAdConfig, which work on KS_ADMOBE_FILE.
     */
    public static final String AD_KEY_BANNER_FAILED_INTERVAL = "ad_banner_failed_intervar";
    public static final String AD_KEY_BANNER_NEXT_INTERVAL = "ad_banner_success_intervar";
    public static final String AD_KEY_INTERSITAL_FAILED_INTERVAL = "ad_interisital_failed_intervar";
    public static final String AD_KEY_INTERSITAL_NEXT_INTERVAL = "ad_interisital_success_intervar";
    public static final String AD_KEY_REWARD_FAILED_INTERVAL = "ad_reward_failed_intervar";
    public static final String AD_KEY_REWARD_NEXT_INTERVAL = "ad_reward_success_intervar";
    public static final String AD_KEY_BANNER_TIME = "ad_banner_req_time";
    public static final String AD_KEY_INTERSITIAL_TIME = "ad_interisital_req_time";
    public static final String AD_KEY_REWARD_TIME = "ad_reward_req_time";
    public static final String AD_KEY_ERROR_MSG = "ad_error_msg";

    /**
     * Preference file for client settings, used by the *ClientCfg helpers and the scored flag.
     */
    private static final String KS_FILE_APP_LOCAL_CFG = "ks_local_config";
    /**
     * Preference file for ad settings; every admob reader and writer below uses it.
     */
    private static final String KS_ADMOBE_FILE = "ks_ad_admob_file";

    /**
     * Key in the account file for the 1/0 flag read by isGetAdidDone.
     */
    private static String EF_SDK_IS_ADID_DONE = "ef_get_adid_done";

    /**
     * Preference file whose keys are ad ids. The values are whatever callers store, such as the
     * timestamp written by SGCenterPlugin.noMoreShow.
     */
    private static String EG_PREF_ADV_ID = "advId_fileName";

    public static String EG_PREF_ADV_CHANNEL_ID = "advId_channel_fileName";

    /**
     * Preference file that holds a single "orderId" entry.
     */
    private static String EG_PREF_ORDER_ID = "orderId_fileName";

    /**
     * Preference file shared by the guest login counter and the ad counter, under different keys.
     */
    private static String EG_PREF_SDK_COUNT = "eg_sdk_count";

    /**
     * Preference file read by getCfgParams and written by saveCfg.
     */
    private static String EG_PREF_CFG = "eg_ol_cfg";

    /**
     * Preference file for OS order ids; callers choose each key.
     */
    private static String EG_PREF_OS_ORDERID = "eg_ones_oderid";

    /**
     * Account prefix; each account field key is this prefix plus the account index, so index 2
     * gives "eg_account2".
     */
    private static String EG_PREF_NAME = "eg_account";

    private static String EG_PREF_TYPE = "eg_type";

    private static String EG_PREF_OLDPWD = "eg_oldPwd";

    private static String EG_PREF_NEWPWD = "eg_newPwd";

    /**
     * Key holding the stored account index, read back with default 0.
     */
    private static String EG_PREF_ACC_CUSOR = "eg_cursor";

    private static String EG_PREF_LOGIN_TYPE = "login_type";

    private static String EG_LOGIN_OUT = "login_out";

    private static String EG_PREF_LOGIN_DIRECTLY = "login_directly";

    /**
     * These three values are passed together to every SGHwFileUtils call. The tag is also the
     * preference file name used by the *SdkSp helpers.
     */
    private static String EG_SDK_PREF_TAG = "com.welrevio.client.sdkxs.acc2";
    private static String EG_SDK_SDCARD_DIR = "/com.welrevio.client.sdkxs";
    private static String EG_SDK_SDCARD_FILE = "/acc";


    private static String EG_SDK_UID = "long_uid"; //uid

    private static String EG_SDK_TOKENID = "tokenid";

    private static String EG_SDK_DEVICEID = "android_id";   //设备号

    private static String EG_SDK_TOKENID_EXTIME = "tokenid_expire_time"; //过期时间

    private static String EG_SDK_ISFIRST = "isfirst";

    public static final String KS_KEY_LAST_SHOW_SCORE = "last_show_score";

    public static final String KS_KEY_IS_SCORE = "isscored";
    public static final String KS_KEY_CFG_PAY_SHOW_BIND = "is_show_bind";

    /**
     * Clears account data through SGHwFileUtils using the same directory, file and tag as the save
     * and read helpers.
     */
    public static void clearFiles(Context context) {
        SGHwFileUtils.clearPrefs(context, EG_SDK_SDCARD_DIR, EG_SDK_SDCARD_FILE, EG_SDK_PREF_TAG);
    }

    private static void saveIntToSdkFile(Context context, String kesy, int value) {
        saveStringToSdkFile(context, kesy, String.valueOf(value));
    }

    /**
     * Null or empty stored text returns defValue directly. Otherwise the text goes to
     * SGHwUtil.getIntFromString, with defValue passed as its fallback.
     */
    private static int readIntFormSdkFile(Context context, String key, int defValue) {
        String value = readStrFormSdkFile(context, key);
        int iSgPoint = defValue;
        if (value != null && value.length() > 0) {
            iSgPoint = SGHwUtil.getIntFromString(value, defValue);
        }
        return iSgPoint;
    }

    private static void saveStringToSdkFile(Context context,
                                            String key, String value) {
        SGHwFileUtils.saveString(context, key, value,
                EG_SDK_SDCARD_DIR,
                EG_SDK_SDCARD_FILE, EG_SDK_PREF_TAG);
    }

    private static String readStrFormSdkFile(Context context, String key) {
        return SGHwFileUtils.readString(context, key,
                EG_SDK_SDCARD_DIR,
                EG_SDK_SDCARD_FILE, EG_SDK_PREF_TAG);
    }

    // ---------------------------Get Acc Name
    public static void saveAccName(Context context, int index, String name) {
        // The account index is appended as text, so each index keeps its own slot under the same
        // prefix.
        saveStringToSdkFile(context, EG_PREF_NAME + index, name);
    }

    public static String readAccName(Context context, int index) {
        return readStrFormSdkFile(context, EG_PREF_NAME + index);
    }

    // -----------------------------Get Acc Old Pwd
    public static void saveAccOldPwd(Context context, int index, String pwd) {
        saveStringToSdkFile(context, EG_PREF_OLDPWD + index, pwd);
    }

    public static String readAccOldPwd(Context context, int index) {
        String value = readStrFormSdkFile(context, EG_PREF_OLDPWD + index);
        return value;
    }

    // -----------------------------Get Acc New Pwd
    public static void saveAccNewPwd(Context context, int index, String pwd) {
        saveStringToSdkFile(context, EG_PREF_NEWPWD + index, pwd);
    }

    public static String readAccNewPwd(Context context, int index) {
        String value = readStrFormSdkFile(context, EG_PREF_NEWPWD + index);
        return value;
    }

    // --------------------------------Get Acc Type
    public static void saveAccType(Context context, int index, String type) {
        saveStringToSdkFile(context, EG_PREF_TYPE + index, type);
    }

    public static String readAccType(Context context, int index) {
        String value = readStrFormSdkFile(context, EG_PREF_TYPE + index);
        return value;
    }

    // ---------------------------------Get Acc Cursor
    public static void saveAccCusor(Context context, int cursor) {
        // Stored as text through saveIntToSdkFile and read back with readAccCusor.
        saveIntToSdkFile(context, EG_PREF_ACC_CUSOR, cursor);
    }

    public static int readAccCusor(Context context) {
        return readIntFormSdkFile(context, EG_PREF_ACC_CUSOR, 0);
    }

    // ---------------------------------Get Acc DeviceId
    public static void saveDeviceId(Context context, String value) {
        saveStringToSdkFile(context, EG_SDK_DEVICEID, value);
    }

    public static String readDeviceId(Context context) {
        String value = readStrFormSdkFile(context, EG_SDK_DEVICEID);
        return value;
    }

    // ---------------------------------Get Acc Tokenid
    public static void saveTokenId(Context context, String value) {
        saveStringToSdkFile(context, EG_SDK_TOKENID, value);
    }

    public static String readTokenId(Context context) {
        String value = readStrFormSdkFile(context, EG_SDK_TOKENID);
        return value;
    }

    // ---------------------------------Get Acc Tokenid ExTime
    public static void saveTokenExTime(Context context, String value) {
        saveStringToSdkFile(context, EG_SDK_TOKENID_EXTIME, value);
    }

    public static String readTokenExTime(Context context) {
        String value = readStrFormSdkFile(context, EG_SDK_TOKENID_EXTIME);
        return value;
    }

    // ---------------------------------Get Acc Uid
    public static void saveUid(Context context, String value) {
        saveStringToSdkFile(context, EG_SDK_UID, value);
    }

    public static String readUid(Context context) {
        String value = readStrFormSdkFile(context, EG_SDK_UID);
        return value;
    }


    // ---------------------------------Get Logintype
    public static void setLastLoginType(Context context, int type) {
        saveIntToSdkFile(context, EG_PREF_LOGIN_TYPE, type);
    }

    public static int getLastLoginType(Context context) {
        // When no type was saved, KeyConfig.LOGIN_TYPE_SG is returned.
        return readIntFormSdkFile(context, EG_PREF_LOGIN_TYPE
                , KeyConfig.LOGIN_TYPE_SG);
    }

    // ---------------------------------Get State
    public static boolean isLoginOut(Context context) {
        // A missing value reads as 0, so the result is false until setLoginOut(true) writes 1.
        return readIntFormSdkFile(context, EG_LOGIN_OUT, 0) == 1 ? true
                : false;
    }

    public static void setLoginOut(Context context, boolean isLogout) {
        saveIntToSdkFile(context, EG_LOGIN_OUT, isLogout ? 1 : 0);
    }

    public static boolean isAutoLogin(Context context) {
        // Same 1/0 convention as isLoginOut, with a default of off.
        return readIntFormSdkFile(context, EG_PREF_LOGIN_DIRECTLY, 0) == 1 ? true
                : false;
    }

    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        saveIntToSdkFile(context, EG_PREF_LOGIN_DIRECTLY,
                isAutoLogin ? 1 : 0);
    }

    public static void setGetAdidDone(Context context, boolean isDone) {
        saveIntToSdkFile(context, EF_SDK_IS_ADID_DONE, isDone ? 1 : 0);
    }

    public static boolean isGetAdidDone(Context context) {
        return readIntFormSdkFile(context, EF_SDK_IS_ADID_DONE, 0) == 1 ? true
                : false;
    }

    //save sdk str
    private static void saveStrToSdkSp(Context context, String key, String value) {
        // Writes to the preference file named by the account tag, which is a different path from
        // the SGHwFileUtils account file.
        SGPreference.saveByPref(context, key, value, EG_SDK_PREF_TAG);
    }

    //save client str
    public static void saveStrClientCfgToSp(Context context, String key, String value) {
        SGPreference.saveByPref(context, key, value, KS_FILE_APP_LOCAL_CFG);
    }

    //save client int
    public static void saveIntClientCfgToSp(Context context, String key, int value) {
        // Written as text and read back through getIntByPref in readIntClientCfg.
        SGPreference.saveByPref(context,key,String.valueOf(value),KS_FILE_APP_LOCAL_CFG);
    }

    //read client str
    public static String readStrClientCfg(Context context, String key, String value) {
        return SGPreference.getStrByPref(context, key, value, KS_FILE_APP_LOCAL_CFG);
    }

    //read client int
    public static int readIntClientCfg(Context context, String key, int value) {
        return SGPreference.getIntByPref(context, key, value, KS_FILE_APP_LOCAL_CFG);
    }

    //read sdk str
    private static String readStrFromSdkSp(Context context, String key, String value) {
        return SGPreference.getStrByPref(context, key, value, EG_SDK_PREF_TAG);
    }

    //save sdk int
    private static void saveIntToSdkSp(Context context, String key, int value) {
        saveStrToSdkSp(context, key, String.valueOf(value));
    }

    //read sdk int
    private static int readIntFromSdkSp(Context context, String key, int value) {
        return SGPreference.getIntByPref(context, key, value, EG_SDK_PREF_TAG);
    }

    // ---------------------------------Get First
    public static void saveStrFirst(Context context, String value) {
        saveStrToSdkSp(context, EG_SDK_ISFIRST, value);
    }

    public static String readStrFirst(Context context) {
        // Returns "nofirst" when nothing has been saved under the first-run key.
        String value = readStrFromSdkSp(context, EG_SDK_ISFIRST, "nofirst");
        return value;
    }

    /**
     * --------------------sdk本地配置--------------------
     */
    //key-value
    public static void saveCfg(Context context, String key, String value) {
        SGPreference.saveByPref(context, key, value, EG_PREF_CFG);
    }

    public static String getCfgParams(Context context, String key, String defValue) {
        // Non-null contexts are swapped for their application context before the read; a null
        // context is passed on unchanged.
        Context ctx = context;
        if (ctx != null) {
            ctx = ctx.getApplicationContext();
        }
        return SGPreference.getStrByPref(ctx, key, defValue, EG_PREF_CFG);
    }


    //获取Google支付公钥
    public static String getCfgGoogleKey(Context context) {
        // Returns null when no Google key has been saved, unlike the other config readers here,
        // which fall back to text.
        return getCfgParams(context, "googleKey", null);
    }

    public static void saveCfgGooglekey(Context context, String value) {
        saveCfg(context, "googleKey", value);
    }

    //获取是否需要第三方支付
    public static String getCfgThirdPay(Context context) {
        // Defaults to "no" when the server config has no "thirdpay" entry.
        return getCfgParams(context, "thirdpay", "no");
    }


    public static int getScoreShowDays(Context context) {
        // Both the missing-key default "4" and the parse fallback give 4 days.
        String showDays = getCfgParams(context, "interval_days", "4");
        return SGHwUtil.getIntFromString(showDays, 4);
    }

    /**
     * --------------------os记录游戏订单号--------------------
     */
    public static void saveOsOderId(Context context, String key,
                                    String value) {
        SGPreference.saveByPref(context, key, value, EG_PREF_OS_ORDERID);
    }

    public static void removeOsOrderidKey(Context context, String key) {
        SGPreference.removeKeyByPref(context, EG_PREF_OS_ORDERID, key);
    }

    public static Map<String, String> getOsOrderidAllKey(Context context) {
        // The cast is unchecked; the map is whatever SGPreference returns for the OS order file.
        return (Map<String, String>) SGPreference.getMapByPref(context,
                EG_PREF_OS_ORDERID);
    }

    /**
     * --------------------顾客模式的游戏次数------------------------
     */
    public static void setGuestLoginCount(Context context, int nLoginCount) {
        // The count is stored as text and read back as an int with default 0.
        SGPreference.saveByPref(context, "sdk_guest_login_count",
                String.valueOf(nLoginCount), EG_PREF_SDK_COUNT);
    }

    public static int getGuestLoginCount(Context context) {
        return SGPreference.getIntByPref(context, "sdk_guest_login_count",
                0, EG_PREF_SDK_COUNT);
    }


    public static String getGuestServerTimes(Context context) {
        // Returned as text, "3" when unset; callers convert it themselves.
        return getCfgParams(context, "bind_times", "3");
    }

    /**
     * --------------------保存orderId--------------------
     */
    public static void saveOrderId(Context context, String orderId) {
        SGPreference.saveByPref(context, "orderId", orderId, EG_PREF_ORDER_ID);
    }

    public static String getOrderid(Context context) {
        // Returns "" rather than null when no order id has been saved.
        return SGPreference.getStrByPref(context, "orderId", "", EG_PREF_ORDER_ID);
    }

    /**
     * --------------------单个广告信息，以广告id为key保存对应的值--------------------
     */
    public static void setAdvId(Context context, String advId, String value) {
        SGPreference.saveByPref(context, advId, value, EG_PREF_ADV_ID);
    }


    public static void removeAdvKey(Context context, String advId) {
        SGPreference.removeKeyByPref(context, EG_PREF_ADV_ID, advId);
    }

    public static Map<String, String> getAdvAllKey(Context context) {
        // Unchecked cast of the whole ad-id file, keyed by ad id.
        return (Map<String, String>) SGPreference.getMapByPref(context, EG_PREF_ADV_ID);
    }

    /**
     * --------------------广告记录次数-----------------
     */
    public static void setAdCount(Context context, int count) {
        SGPreference.saveByPref(context, "sdk_ad_count",
                String.valueOf(count), EG_PREF_SDK_COUNT);
    }

    public static int getAdCount(Context context) {
        return SGPreference.getIntByPref(context, "sdk_ad_count",
                0, EG_PREF_SDK_COUNT);
    }

    public static String getAdServerTimes(Context context) {
        // Like getGuestServerTimes, this returns text with default "3".
        return getCfgParams(context, "ad_times", "3");
    }


    public static String getAdisInReview(Context context) {
        // Defaults to "no" when "in_review" is absent.
        return getCfgParams(context, "in_review", "no");
    }

    /*********************eventId*************************/
    public static void saveLoginTypeEvent(Context context, String key) {
        // Marks the event key with "no". Because readLoginTypeEvent returns "" for an absent key,
        // a recorded event can be told apart from one never recorded.
        saveStrToSdkSp(context, key, "no");
    }

    public static String readLoginTypeEvent(Context context, String key) {
        return readStrFromSdkSp(context, key, "");
    }

    //is scored
    public static boolean isScored(Context context) {
        // Stored in the client config file; true only for value 1.
        return readIntClientCfg(context, KS_KEY_IS_SCORE, 0) == 1 ? true
                : false;
    }

    public static void setScore(Context context, boolean isScored) {
        saveIntClientCfgToSp(context, KS_KEY_IS_SCORE, isScored ? 1 : 0);
    }


    public static void setAdmobeAdConfig(Context context, String key, long para) {
        // The long is stored as decimal text in the same file as the String overload, so both are
        // read through getAdmobAdConfig.
        SGPreference.saveByPref(context, key, String.valueOf(para), KS_ADMOBE_FILE);
    }

    public static void setAdmobeAdConfig(Context context, String key, String para) {
        SGPreference.saveByPref(context, key, para, KS_ADMOBE_FILE);
    }

    public static String getAdmobAdConfig(Context context, String key) {
        // Returns "0" when the key is missing.
        return SGPreference.getStrByPref(context, key, String.valueOf(0), KS_ADMOBE_FILE);
    }

    public static String getAdmobAdConfigMsg(Context context) {
        // The error message defaults to "".
        return SGPreference.getStrByPref(context, AD_KEY_ERROR_MSG, "", KS_ADMOBE_FILE);
    }


    public static long getAdmobAdConfigServer(Context context, String key) {
        // A missing key parses as 60. A stored value that is not a plain integer makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(SGPreference.getStrByPref(context, key, String.valueOf(60), KS_ADMOBE_FILE));
    }

}
