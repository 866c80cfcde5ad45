/*
 * Holds the SDK's runtime settings in one shared static Properties table, plus a few static app
 * and device fields that callers fill through setters. The table is filled from the bundled asset
 * welrevio_config.properties, either directly (loadFromAssertConfig) or through a copy in the
 * app's private "welrevio" directory that is made on first run (loadFromLocalConfig).
 * setConfigProperties then merges JSON key/value pairs over it. Every getter reads through the
 * synchronized getValue, and some fall back to built-in defaults. Until a load method runs, those
 * getters return null or their defaults.
 */
package com.welrevio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** SDK运行环境变量配置
 */
public class SGInfo {
    /**
     * Exact property names looked up in welrevio_config.properties or in the JSON passed to
     * setConfigProperties; renaming one breaks lookups of existing config.
     */
    private static final String CONFIG_KEY_SG_APP_ID = "SgAppId";
    private static final String CONFIG_KEY_SG_APP_KEY = "SgAppKey";
    private static final String CONFIG_KEY_SG_REGION = "SgRegion";
    private static final String CONFIG_KEY_SG_CHANNEL_CODE = "SgChannelCode";
    private static final String CONFIG_KEY_SG_DATA_CHANNELS = "SgDataChannels";
    private static final String CONFIG_KEY_SG_DATA_URL = "SgDataUrl";
    private static final String CONFIG_KEY_SG_PORTAL_URL = "SgPortalUrl";
    private static final String CONFIG_KEY_SG_DATA_AF_DEVKEY = "SgAfDevKey";
    private static final String CONFIG_KEY_SG_BUILD_NUMBER = "SgBuildNumber";
    private static final String CONFIG_KEY_SG_CPS_CHANNEL = "SgCpsChannel";
    private static final String CONFIG_KEY_SG_ORIENTATITION = "SgOrientation";
    private static final String CONFIG_KEY_SG_PLAN_ID = "SgPlanId";
    private static final String CONFIG_KEY_AD_CHANNEL_ID = "SgAdChannelId";
    private static final String CONFIG_KEY_SG_DEBUG_MODE = "debugMode";
    private static final String CONFIG_KEY_SG_ACTIVITY_URL = "SgActivityUrl";
    private static final String CONFIG_KEY_SG_SAFE_API = "SgSafeApi";
    private static final String CONFIG_KEY_SG_NotifyUrl = "SgNotifyUrl";

    /**
     * Value that means landscape, and also the default when SgOrientation is missing or empty, so
     * isLandspcape is true unless another value is configured.
     */
    private final static String ORIENTATITION_LANDSCAPE = "1";

    //华为
    private static final String CONFIG_KEY_HW_APPKEY = "HwAppKey";
    private static final String CONFIG_KEY_HW_IS_REQUEST_PERMISSION = "HwRequestPermission";//华为渠道是否需要强制获取权限
    private static final String CONFIG_KEY_HW_IS_MUST_PERMISSION = "HwMustPermission";
    private static final String CONFIG_KEY_HW_FUN_CHANNELS = "HwFunChannels";
    private static final String CONFIG_KEY_SOCAIL_INFOS = "SgSocailInfos";

    public static final int PAY_MIN_DURATION_SECONDS  = 2;
    /**
     * Fallbacks handed to getValue(key, defValue), used when the key is absent or its value is
     * empty.
     */
    private static final String DEFAULT_PORTAL_URL = "http://console.vendor-sdk.example";
    private static final String DEFAULT_DATA_URL = "http://data.vendor-sdk.example";
    private static final String DEFAULT_RECHARGE_URL = "http://pay.vendor-sdk.example";
    private static final String DEFAULT_API_URL = "https://api.vendor-sdk.example/";
    private static final String DEFAULT__CPUID_URL = "http://pay.vendor-sdk.example";
    private static final String DEFAULT_AUTH_URL = "http://auth.vendor-sdk.example";

    /**
     * Shared table of every config value; both load methods clear it and reload it, and
     * setConfigProperties merges into it.
     */
    private static Properties sConfigProperties = new Properties();
    /**
     * These keep the text "undefined" until their setters run; loadFromLocalConfig sets deviceId,
     * which becomes null if both identifier lookups fail.
     */
    private static String channelId = "undefined";
    private static String deviceId = "undefined";
    private static String screenSize = "undefined";
    private static String appVersion = "undefined";
    private static String appVersionCode = "undefined";
    private static String packageName = "undefined";
    private static String authToken = null;

    private static GAME_ENGINE sGameEngine = GAME_ENGINE.ANDROID;

    public static GAME_ENGINE getGameEngine() {
        return sGameEngine;
    }

    /**
     * A null argument is ignored, so the engine keeps its current value and starts as ANDROID.
     */
    public static void setGameEngine(GAME_ENGINE paramGameEngine) {
        if ((paramGameEngine != null) && (paramGameEngine != sGameEngine)) {
            sGameEngine = paramGameEngine;
        }
    }

    public static String getHwAppKey() {
        return getValue(CONFIG_KEY_HW_APPKEY);
    }

    public static String getSgSocialInfo() {
        return getValue(CONFIG_KEY_SOCAIL_INFOS);
    }

    /**
     * A missing or empty value means true; otherwise Boolean.valueOf is true only for "true" in
     * any case, so "yes" or "1" gives false.
     */
    public static boolean isRequstPermission() {
        String str = getValue(CONFIG_KEY_HW_IS_REQUEST_PERMISSION);

        if (TextUtils.isEmpty(str)) {
            return true;
        }

        return Boolean.valueOf(str);
    }

    /**
     * Same parsing as isRequstPermission, but a missing or empty value means false.
     */
    public static boolean isMustPermission() {
        String str = getValue(CONFIG_KEY_HW_IS_MUST_PERMISSION);

        if (TextUtils.isEmpty(str)) {
            return false;
        }

        return Boolean.valueOf(str);
    }

    public static String getFunChannels() {
        return getValue(CONFIG_KEY_HW_FUN_CHANNELS);
    }

    public static String getSGAppId() {
        return getValue(CONFIG_KEY_SG_APP_ID);
    }

    public static String getSGAppKey() {
        return getValue(CONFIG_KEY_SG_APP_KEY);
    }

    public static String getSGRegion() {
        return getValue(CONFIG_KEY_SG_REGION);
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * A missing or empty debugMode yields "false"; only a case-insensitive "true" turns debug on.
     */
    public static boolean isDebug() {
        String str = getValue(CONFIG_KEY_SG_DEBUG_MODE, "false");
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Boolean.valueOf(str);
    }

    /**
     * Stored as given with no check, so null replaces the "undefined" placeholder.
     */
    public static void setChannelId(String channelId) {
        SGInfo.channelId = channelId;
    }

    public static String getChannelCode() {
        return getValue(CONFIG_KEY_SG_CHANNEL_CODE);
    }

    public static String getDataChannels() {
        return getValue(CONFIG_KEY_SG_DATA_CHANNELS);
    }

    public static String getSGDataUrl() {
        return getValue(CONFIG_KEY_SG_DATA_URL, DEFAULT_DATA_URL);
    }

    /**
     * Returns "" rather than null when no key is configured.
     */
    public static String getAfDataDevKey(){
        return getValue(CONFIG_KEY_SG_DATA_AF_DEVKEY, "");
    }

    public static String getSGPortalUrl() {
        return getValue(CONFIG_KEY_SG_PORTAL_URL, DEFAULT_PORTAL_URL);
    }

    public static String getSGPlanId() {
        return getValue(CONFIG_KEY_SG_PLAN_ID);
    }

    public static String getSGBuildNumber() {
        return getValue(CONFIG_KEY_SG_BUILD_NUMBER);
    }

    public static String getSGCPSChannel() {
        return getValue(CONFIG_KEY_SG_CPS_CHANNEL);
    }

    /**
     * The config value wins; only when StringUtil.isEmpty reports it empty is the "xgsdk"
     * preferences file read under the same key name, and the result is still null if neither
     * source has it.
     */
    public static String getSgAdChannelId(Context context) {

        String adChannel = getValue(CONFIG_KEY_AD_CHANNEL_ID);
        if (StringUtil.isEmpty(adChannel)) {
            SharedPreferences sp = context.getSharedPreferences("xgsdk", Context.MODE_PRIVATE);
            if (sp != null) {
                adChannel = sp.getString(CONFIG_KEY_AD_CHANNEL_ID, null);
            }
        }
        return adChannel;
    }

    /**
     * Example: SgOrientation "0" gives false; absent gives "1" and so true.
     */
    public static boolean isLandspcape() {
        final String s = getValue(CONFIG_KEY_SG_ORIENTATITION, ORIENTATITION_LANDSCAPE);
        return TextUtils.equals(s, ORIENTATITION_LANDSCAPE);
    }

    public static String getSGDeviceId() {
        return deviceId;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String authToken) {
        SGInfo.authToken = authToken;
    }

    /**
     * Uses its own Properties object, so it works without a prior load and leaves
     * sConfigProperties untouched; returns null on read failure or when the key is absent.
     */
    public static String loadFromAssertGetBuildNumber(Context context) {
        InputStream inputStream = null;
        String buildNumber = null;
        try {
            Properties config = new Properties();
            inputStream = context.getAssets().open("welrevio_config.properties");
            config.load(inputStream);
            buildNumber = config.getProperty(CONFIG_KEY_SG_BUILD_NUMBER);
        } catch (IOException e) {
            SGLog.e("failed to load config properties from welrevio_config.properties", e);
        } finally {
            close(inputStream);
        }
        return buildNumber;

    }

    /**
     * Clearing first stops keys from an earlier load surviving; if opening the asset then fails,
     * the table stays empty and getters fall back to defaults or null.
     */
    public static void loadFromAssertConfig(Context context) {
        InputStream inputStream = null;
        try {
            sConfigProperties.clear();
            inputStream = context.getAssets().open("welrevio_config.properties");
            sConfigProperties.load(inputStream);
        } catch (IOException e) {
            SGLog.e("failed to load config properties from welrevio_config.properties", e);
        } finally {
            close(inputStream);
        }
    }

    public static void loadFromLocalConfig(Context context) {
        // The device ID is resolved first and independently, so it is set even if the config read
        // fails.
        deviceId = _getDeviceId(context);

        InputStream inputStream = null;
        try {
            // Once the private copy exists, the asset is not copied again, so this path reads the
            // copy and ignores any change to the bundled asset.
            File file = SGInfo.getSGFile(context, "welrevio", "welrevio_config.properties");
            if (!file.exists()) {
                FileUtils.copyFromAssets(context, "welrevio_config.properties", file);
            }
            // The clear sits after the copy; if copying throws, control skips it and the earlier
            // values remain.
            sConfigProperties.clear();
            inputStream = FileUtils.inputStream(file);
            sConfigProperties.load(inputStream);
        } catch (IOException e) {
            SGLog.e("failed to load config properties from welrevio_config.properties", e);
        } finally {
            close(inputStream);
        }

        // A missing SgAppId is only logged, and loading still counts as finished.
        if (TextUtils.isEmpty(getSGAppId())) {
            SGLog.e("can not find SgAppId");
        } else {
            SGLog.i("SgAppId is " + getSGAppId());
        }
    }

    /**
     * Accepts null and logs close errors instead of throwing, so finally blocks can call it
     * unconditionally.
     */
    public static void close(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                SGLog.e("error on close inputStream", e);
            }
        }
    }

    public static void setScreenSize(String ssize) {
        screenSize = ssize;
    }

    public static void setAppVersion(String appV) {
        appVersion = appV;
    }

    public static void setAppVersionCode(String versionCode) {
        appVersionCode = versionCode;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getPackageName() { return packageName; }

    public static void setPackageName(String packname) {
        packageName = packname;
    }

    /**
     * Null for a null or absent key; it locks on the class, the same lock setConfigProperties
     * uses, so a read doesn't overlap a JSON merge.
     */
    public static synchronized String getValue(String key) {
        if (key == null) return null;
        return sConfigProperties.getProperty(key);
    }

    /**
     * Example: a key stored as "" returns defValue, but a null key returns null even when a
     * default is given.
     */
    public static synchronized String getValue(String key, String defValue) {
        if (key == null) return null;
        String r = sConfigProperties.getProperty(key);
        if (!TextUtils.isEmpty(r)) {
            return r;
        }
        return defValue;
    }

    /**
     * Merges rather than replaces: keys in the JSON overwrite matching entries and all others
     * stay. A malformed string is rejected by the JSONObject constructor before any key is stored,
     * and null or empty input does nothing.
     */
    public static synchronized void setConfigProperties(String receiveStr) {
        if (TextUtils.isEmpty(receiveStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(receiveStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // getString turns non-string JSON values into text, so a number 5 is stored as
                // "5".
                final String value = jsonObject.getString(key);
                sConfigProperties.put(key, value);
            }
        } catch (JSONException e) {
            SGLog.e("setConfigPropertyValue", e);
        }
    }

    /**
     * Prefers the Android ID, falls back to the persisted UUID when that is empty, and returns
     * null if either step throws.
     */
    private static String _getDeviceId(Context context) {
        try {
            String deviceId = _getAndoridId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            return getUUID(context);
        } catch (Exception e) {
            SGLog.e("error when _getDeviceId()", e);
        }
        return null;
    }

    /**
     * Exceptions are logged and swallowed so the caller can fall back to the UUID.
     */
    private static String _getAndoridId(Context context) {
        String deviceId = null;
        try {
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            SGLog.e("error when _getAndoridId()", e);
        }
        return deviceId;
    }

    /**
     * The first call makes a random UUID and stores it with a synchronous commit; later calls
     * return that same value for as long as the "xgsdk" preferences keep it.
     */
    public static String getUUID(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("xgsdk", Context.MODE_PRIVATE);
        // 读取UUID
        String uuid = sharedPreferences.getString("UUID", null);

        if(uuid==null){ // 判断是否已经生成过
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
            editor.putString("UUID", uuid);     // 存入UUID
            editor.commit();        // 提交修改
        }
        return uuid;
    }

    /**
     * Returns the address prefixed with "mac_", or null when there is no Wi-Fi service or
     * connection info, the address is empty, it equals the one rejected value below, or permission
     * is denied.
     */
    public static String getMac(Context context){
        String macAddr = null;
        try {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if(wi != null && !TextUtils.isEmpty(wi.getMacAddress()) && !"02:00:00:00:00:00".equals(wi.getMacAddress())){
                    macAddr = "mac_" + wi.getMacAddress();
                }

            }
        } catch (SecurityException e) {
            SGLog.e(e.getMessage());
        }
        return macAddr;
    }

    /**
     * Returns the ID prefixed with "imei_", or null for the two values rejected below, an empty
     * ID, no telephony service or a SecurityException.
     */
    public static String getImei(Context context){

        String imei = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String deviceIdTemp = tm.getDeviceId();       //设备唯一标识（IMEI）
                if("012345678912345".equals(deviceIdTemp)){
                    return null;
                }
                if("000000000000000".equals(deviceIdTemp)){
                    return null;
                }
                if(!TextUtils.isEmpty(deviceIdTemp)){
                    imei = "imei_" + deviceIdTemp;
                }
            }
        } catch (SecurityException e) {
            SGLog.e(e.getMessage());
        }
        return imei;
    }

    public static String getSgActivityUrl() {
        return getValue(CONFIG_KEY_SG_ACTIVITY_URL);
    }

    /**
     * getDir creates the private directory if needed; only the File object is built, not the file.
     * Returns null when context or dirname is null.
     */
    public static File getSGFile(Context context, String dirname, String filename) {
        if (context != null && dirname != null) {
            File dir = context.getDir(dirname, Context.MODE_PRIVATE);
            return new File(dir, filename);
        }
        return null;
    }

    /**
     * Defaults to the built-in API base, which ends with a slash.
     */
    public static String getSgSafeApi() {
        return getValue(CONFIG_KEY_SG_SAFE_API, DEFAULT_API_URL);
    }
    public static String getSgNotifyUrl() {
        return getValue(CONFIG_KEY_SG_NotifyUrl);
    }
    public enum GAME_ENGINE {
        ANDROID,
        UNITY3D,
        COCOS2DX,
    }
}
