/*
 * Static helpers for the SDK client: debug-gated logging, MD5 hex hashing, advertising-ID lookup
 * with caching, login and password form checks, a sorted and RSA-signed parameter string, URL and
 * host parsing, the shared parameter map for WebView pages, and manifest metadata reads. The form
 * checks return a localized message, or null when the input passes. The advertising ID flows
 * through StorageMgr, which holds both the cached ID and a flag recording that a Play services
 * lookup was already tried. getDeviceAdidByInit fills that cache in the background at startup.
 * getAdvertiseIdInThread later reads it, fetching synchronously on a first attempt or asking the
 * server once a lookup has been tried.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fenredor.common.utils.ApkUtils;
import com.fenredor.common.utils.SGLog;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SGHwUtil {
    /**
     * Prefix for SGLog messages in this class; log() does not pass its own tag argument on, so
     * callers' tags never reach the output.
     */
    private static String TAG = "SGHwUtil";

    /**
     * Prints only when the SGInfo value "debugMode" parses as true; Boolean.valueOf ignores case,
     * so "TRUE" enables output while "1" or "yes" do not.
     */
    public static void log(String tag, String msg) {
        String isDebug = SGInfo.getValue("debugMode");
        if (!TextUtils.isEmpty(isDebug) && Boolean.valueOf(isDebug)) {
            SGLog.d(msg);
        }
    }

    /**
     * Falls back to defVal for null, empty, non-numeric or out-of-int-range input, since parseInt
     * throws in each case; "42" gives 42, while "4.2" and "3000000000" both give defVal.
     */
    public static int getIntFromString(String v, int defVal) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
        }
        return defVal;
    }

    // 将字符串按 UTF-8 编码后计算 MD5，返回小写十六进制字符串
    public static String md5(String originStr) {
        byte[] origin = {};

        try {
            origin = MessageDigest.getInstance("MD5").digest(originStr.getBytes("UTF-8"));// 获得Byte数组，是不可读的
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // An MD5 digest is always 16 bytes, so the result is always 32 lowercase hex characters.
        StringBuilder hs = new StringBuilder(origin.length * 2);// 准备字符串容器

        for (byte b : origin) {// 遍历数组
            // Masking turns a signed byte into 0..255, so byte -1 becomes 255 and prints as "ff",
            // while 5 is padded to "05" by the check below.
            int i = b & 0xFF;// 获得一个不是负数的单独数字
            if (i < 0x10)
                hs.append('0');// 若小于16则补零
            hs.append(Integer.toHexString(i));// 谢天谢地Integer类本身就有十六进制输出方式
        }
        return hs.toString();
    }

    /**
     * 初始化时处理
     *
     * @param context
     */
    public static void getDeviceAdidByInit(final Context context) {
        // Returns at once when an ID is already cached; otherwise the lookup runs on a new thread
        // because AdvertisingIdClient blocks and throws IllegalStateException on the main thread.
        // The caller gets nothing back; the ID only lands in StorageMgr.
        SGLog.d(TAG + " getDeviceAdidByInit...");
        if (!TextUtils.isEmpty(getAdvertiseIdBySave(context))) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getAdvertiseAsy(context);
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs synchronously on the caller's thread despite its name. On success the ID is saved and
     * returned; on any caught failure it returns null. Either way the finally block marks the
     * lookup as done, which is what makes getAdvertiseIdInThread switch to the server request on
     * later calls instead of asking Play services again.
     */
    private static String getAdvertiseAsy(Context context) {
        SGLog.d(TAG + " getAdvertiseAsy...");
        String deviceId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (adInfo != null) {
                deviceId = adInfo.getId();
                StorageMgr.saveDeviceId(context, deviceId);
            }
            SGLog.d(TAG + " setGetAdidDone...ok...");
            StorageMgr.setGetAdidDone(context, true);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            // Encountered a recoverable error connecting to Google Play services.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the done flag is set even after an exception, including ones
            // not caught above, which still propagate afterwards.
            SGLog.d(TAG + " setGetAdidDone...");
            StorageMgr.setGetAdidDone(context, true);
        }

        return deviceId;
    }

    /**
     * Reads the cached ID from StorageMgr; a NullPointerException thrown while reading is
     * swallowed and the initial "" is returned.
     */
    public static String getAdvertiseIdBySave(final Context context) {
        SGLog.d(TAG + " getAdvertiseIdBySave....start...");
        String savedID = "";
        try {
            savedID = StorageMgr.readDeviceId(context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        SGLog.d(TAG + " getAdvertiseIdBySave..." + savedID);
        return savedID;
    }

    /**
     * Must run off the main thread, since the first-attempt branch makes the blocking Play
     * services call. There are three outcomes. A cached ID is returned as is. With nothing cached
     * and no earlier attempt, it fetches and returns the result, which may be null. With nothing
     * cached after an earlier attempt, it starts a server request and returns the empty cached
     * value at once, so the server's ID only helps later calls.
     */
    public static String getAdvertiseIdInThread(final Context context) {
        String deviceId = getAdvertiseIdBySave(context);
        log(TAG, "getAdvertiseIdInThread:0 " + " " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            // 从未尝试过从GooglePlay获取AdvertisingId,线程block去获取DeviceID
            if (!StorageMgr.isGetAdidDone(context)) {
                deviceId = getAdvertiseAsy(context);
            } else {
                // 已经尝试失败过，那么从服务端去拿设备ID
                NetWorkMgr.getInstance().getAndroidId(context, new NetWorkMgr.EGNetCallBack() {
                    @Override
                    public void onResult(int status, NetWorkMgr.NetworkResult result) {
                        // Status 0 is treated as success; any other status leaves the cache empty,
                        // so the next call asks the server again.
                        if (status == 0) {
                            StorageMgr.saveDeviceId(context, result.result);

                        }
                    }
                });
            }
        }
        return deviceId;
    }

    // 获取设备语言
    public static String getLanguage(Activity activity) {
        // Builds a tag such as "en-US" from language and country; a locale with no country yields
        // a trailing dash, as in "fr-".
        Locale locale = activity.getResources().getConfiguration().locale;
        String lang = locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toUpperCase();
        return lang;
    }

    /**
     * 判断当前网络是否能用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAcailable(Context context) {
        // Returns false for a null context, a missing connectivity service, no active network, or
        // a network still connecting; true only when the active network reports CONNECTED.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static String intToIp(int ip) {
        String ipStr = "";
        ipStr += ((ip >> 24) & 0xFF) + ".";
        ipStr += ((ip >> 16) & 0xFF) + ".";
        ipStr += ((ip >> 8) & 0xFF) + ".";
        ipStr += (ip & 0xFF);
        return ipStr;
    }

    public static String getLocalInfo() {
        // Joins the device model and the OS release string with a comma, in the form
        // model,release.
        String local = Build.MODEL + "," + Build.VERSION.RELEASE;
        return local;
    }

    /**
     * Despite the name, no MD5 is involved: the string is signed with SGRSASignature.sign
     * (SHA1WithRSA) using PayConfig.APPKEY. Keys are sorted in natural String order and joined as
     * key=value with "&", skipping empty values, so {b=2, a=1, c=""} becomes "a=1&b=2". Any
     * exception here yields "", and a signing failure inside sign yields null.
     */
    public static String getMd5Sign(Map<String, Object> map) {

        Set<String> sortList = map.keySet();
        List<String> list = new ArrayList<>(sortList);
        try {
            Collections.sort(list);
            String str = "";
            for (String key : list) {
                // String.valueOf turns a null value into "null", which is not empty, so null
                // entries are kept as "key=null".
                if (TextUtils.isEmpty(String.valueOf(map.get(key)))) {
                    continue;
                }
                if (str.length() > 0) {
                    str += "&";
                }
                str += key + "=" + map.get(key);
            }
            return SGRSASignature.sign(str, PayConfig.APPKEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null becomes ""; otherwise form-style encoding applies, so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncodeUtf8(String url) {
        if (url == null)
            return "";
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 检查用户输入的登录名与密码是否合法
     *
     * @param activity
     * @param name
     * @param pwd
     * @return
     */
    public static String checkLoginNamePwd(Activity activity, String name, String pwd) {
        String regex = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);

        if (TextUtils.isEmpty(name)) {
            return RUtils.getString(activity, "eg_string_user_hint_name_empty");
        } else if (TextUtils.isEmpty(pwd)) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_empty");
        } else if (!matcher.matches()) {
            return RUtils.getString(activity, "eg_new_email_format_error_tips_tv");
        } else if (pwd.length() < 4) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_short");
        } else if (pwd.length() > 30) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_long");
        }
        return null;
    }

    /**
     * 检查用户输入的注册名与密码是否合法
     *
     * @param activity
     * @param name
     * @param pwd
     * @return
     */
    public static String checkRegisterPwd(Activity activity, String name, String pwd) {
        // Same check order and email pattern as checkLoginNamePwd, but with its own format message
        // and a stricter password length of 6 to 18 characters; "abcde" is too short here though
        // it passes at login.
        String regex = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);

        if (TextUtils.isEmpty(name)) {
            return RUtils.getString(activity, "eg_string_user_hint_name_empty");
        } else if (TextUtils.isEmpty(pwd)) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_empty");
        } else if (!matcher.matches()) {
            return RUtils.getString(activity, "eg_new_string_email_chgpwd_tip2");
        } else if (pwd.length() < 6) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_short");
        } else if (pwd.length() > 18) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_long");
        }
        return null;
    }

    /**
     * 检查输入的邮箱账户合法性
     *
     * @param activity
     * @param email
     * @return
     */
    public static String checkEmailAccount(Activity activity, String email) {
        // Only emptiness and the shared email pattern are checked; null means the address is
        // acceptable.
        String regex = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);

        if (TextUtils.isEmpty(email)) {
            return RUtils.getString(activity, "eg_new_find_pwd_email_empty_tips");
        } else if (!matcher.matches()) {
            return RUtils.getString(activity, "eg_new_email_format_error_tips_tv");
        }
        return null;
    }

    /**
     * 检查修改的密码输入是否合法
     *
     * @param activity
     * @param pwd
     * @param repeat
     * @return
     */
    public static String checkChangePwd(Activity activity, String pwd, String repeat) {
        // The empty message is chosen only when both fields are empty; if just one is empty, the
        // mismatch check reports it instead. Mismatch is tested before length, so "abc" typed
        // twice gets the too-short message.
        if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(repeat)) {
            return RUtils.getString(activity, "eg_new_string_user_phone_tip1");
        } else if (!pwd.equals(repeat)) {
            return RUtils.getString(activity, "eg_new_string_user_phone_tip2");
        } else if (pwd.length() < 6) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_short");
        } else if (pwd.length() > 18) {
            return RUtils.getString(activity, "eg_string_user_hint_pwd_long");
        }
        return null;
    }

    /**
     * 判断是否安装了bazzar
     *
     * @param activity
     * @return
     */
    public static boolean isBazaarExist(Activity activity) {
        // Each of these presence checks passes one fixed package name to ApkUtils.isAppExist.
        String pkgName = "com.farsitel.bazaar";
        return ApkUtils.isAppExist(activity, pkgName);
    }

    /**
     * 判断是否安装了GooglePlay
     *
     * @param activity
     * @return
     */
    public static boolean isGoogleExist(Activity activity) {
        String pkgName = "com.android.vending";
        return ApkUtils.isAppExist(activity, pkgName);
    }

    /**
     * 判断是否安装1store
     *
     * @param activity
     * @return
     */
    public static boolean is1storeExist(Activity activity) {
        String pkgName = "com.skt.skaf.A000Z00040";
        return ApkUtils.isAppExist(activity, pkgName);
    }

    /**
     * 判断是否安装 FB
     *
     * @param activity
     * @return
     */
    public static boolean isFbExist(Activity activity) {
        String pkgName = "com.facebook.katana";
        return ApkUtils.isAppExist(activity, pkgName);
    }

    /**
     * 判断是否安装WhatsApp
     *
     * @param activity
     * @return
     */
    public static boolean isWhatsAppExist(Activity activity) {
        String pkgName = "com.whatsapp";
        return ApkUtils.isAppExist(activity, pkgName);
    }

    public static String getsubString(String http) {
        String subString = http.substring(http.indexOf("//") + 2);

        if (subString.contains("/")) {
            subString = subString.substring(0, subString.indexOf("/"));
        }
        return subString;
    }

    /**
     * 根据url中的地址判断是否显示sdk header
     *
     * @return true 显示 false 不显示
     */
    public static boolean isShowHeader(String url) {
        String[] strs = {"studio-a.example", "studio-b.example", "studio-c.example", "studio-d.example"};
        String subString = getsubString(url);
        if (subString.endsWith("limesurvey.studio-d.example") ||
                subString.endsWith("limesurvey.studio-e.example")) {
            return false;
        }
        boolean result = false;
        for (int i = 0; i < strs.length; i++) {
            if (subString.contains(strs[i])) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * WebView跳转的公用参数
     *
     * @return
     */
    public static HashMap<String, String> getWebUrl(String isCenter, Activity activity) {


        // Builds the shared query parameters for WebView pages. With a logged-in user, the token
        // and cached device ID are added, plus cpUid and uid unless the app id is "1001". With no
        // user, the same four keys are present but mapped to null. show_header is set to "1" here
        // without consulting isShowHeader.
        SGHwSDK.UserInfo user = WELREVIOMgr.getInstance().getUserInfo();
        String token = "";

        HashMap<String, String> map = new HashMap<String, String>();
        SGHwSDKImpl.getInstance();
        //user info
        if (user != null) {
            token = user.token;
            if (!SGInfo.getSGAppId().equals("1001")) {
                map.put("cpUid", user.uid);
                map.put("uid", user.longUid);
            }
            map.put("token", token);
            map.put("device_id", SGHwUtil.getAdvertiseIdBySave(activity));
        } else {
            map.put("cpUid", null);
            map.put("uid", null);
            map.put("token", null);
            map.put("device_id", null);
        }

        map.put("app_id", SGInfo.getSGAppId());
        map.put("pay_phone_pattern", SGHwUtil.getLocalInfo());
        map.put("app_channel", SGInfo.getChannelCode());
        map.put("client_plat", "android");
        map.put("lang", SGHwUtil.getLanguage(activity));
        //是否来自于个人信息界面
        map.put("isCenter", isCenter);
        map.put("show_header", "1");
        return map;
    }

    /**
     * 打开应用市场，跳转到当前应用的详情页
     *
     * @param context
     */
    public static void goToScore(Context context) {
        if (UiUtil.isContextNull(context)) return;
        try {
            //获取当前应用的包名
            String packegame = context.getPackageName();
            SGHwUtil.log(TAG,"packegame==>"+packegame);
            //未安装应用市场时会抛出 ActivityNotFoundException
            Uri uri = Uri.parse("market://details?id="+packegame);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (context instanceof Activity) {
                UiUtil.showToast((Activity)context,"\u6ca1\u6709\u5b89\u88c5\u5e94\u7528\u5e02\u573a");
            }
        }
    }

    /**
     * 解析url得到参数对
     * @param url
     * @return
     */
    public static Map<String,String> getKeyByUrl(String url){
        // Splits on every "?" and parses each later segment as "&"-separated key=value pairs, so
        // "h/p?a=1&b=x=y" gives {a=1, b=x=y}. Values are not URL-decoded, and later duplicates
        // overwrite earlier ones. "".endsWith(s) is true only for an empty s, so a blank first
        // query part such as "h? " yields an empty map.
        Map<String,String> map = new HashMap<String,String>();
        if(!TextUtils.isEmpty(url) && url.contains("?")){
            String[] urlAry = url.split("[?]");
            int urlSize = urlAry.length;
            if(urlSize >= 2 && !"".endsWith(urlAry[1].trim())){
                for(int i=1;i<urlSize;i++ ){
                    String temp = urlAry[i];
                    if(temp.contains("&")){
                        String[] attrAry = temp.split("&");
                        int attrSize = attrAry.length;
                        if(attrSize > 0){
                            for(int j =0;j<attrSize;j++){
                                getStrByEquas(map,attrAry[j]);
                            }
                        }
                    }else{
                        getStrByEquas(map,temp);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Splits on the first "=" only, so "a=" stores a with value "" and "=v" stores the empty key;
     * pieces without "=" are ignored.
     */
    private static void getStrByEquas(Map<String,String> map,String temp){
        if(temp.contains("=")){
            String[] keyValue = temp.split("=", 2);
            if(keyValue.length >= 2){
                map.put(keyValue[0],keyValue[1]);
            }
        }
    }

    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Resolves the label through its resource id from this app's own PackageInfo; returns null
        // when the package lookup fails.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        int labelRes = packageInfo.applicationInfo.labelRes;
        return context.getResources().getString(labelRes);
    }

    /**
     * 获取 meta-data 中的字符串值
     * @param context
     * @param name
     * @return
     */
    public static String getMetaData(Context context,String name){
        // Reads a string from the application's manifest meta-data. Returns null for an empty
        // name, a failed package lookup, or a key that is absent or not stored as a string, since
        // Bundle.getString gives null in those cases.
        if(TextUtils.isEmpty(name)){
            Log.e(TAG,"getMetaData: The name can not be null");
            return null;
        }
        String ret = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Integer counterpart of getMetaData. 0 is returned for an empty name or a failed lookup, and
     * Bundle.getInt also gives 0 for an absent or non-integer key, so a real 0 cannot be told
     * apart from these.
     */
    public static int getMetaDataByInt(Context context,String name){
        if(TextUtils.isEmpty(name)){
            Log.e(TAG,"getMetaData: The name can not be null");
            return 0;
        }
        int ret = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取版本号
     * @return
     */
    public static String getVersionCode() {
        // A fixed string, not read from the package's version information.
        return "V2.0.3";
    }
}
