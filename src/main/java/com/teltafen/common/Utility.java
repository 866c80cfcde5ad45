/*
 * Static helpers that gather device details: total RAM, model, locales, OS version, a persisted
 * device identifier and an MD5 hex digest. GetDeviceId is the only helper with state. It caches
 * its result in preferences under "DeviceId" and derives it once, from the first source that
 * yields a value. getMacAdderss and getUUID supply its fallbacks.
 */
package com.teltafen.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cydario.common.PreferenceHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class Utility {
    static int GetTotalRam() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Reads only the first line, MemTotal in kB, and takes its second whitespace-separated
            // field. Any read or parse error leaves firstLine null, so the method returns 0.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (firstLine != null) {
            // Converts kB to MB, rounding up: "3915468" gives 3823.7, so the result is 3824.
            totalRam = (int) Math.ceil((Float.valueOf(Float.valueOf(firstLine) / (1024))));
        }
        return totalRam;
    }

    static String GetDeviceModle() {
        //手机型号
        return Build.MODEL;
    }

    static String GetLanguage(Context context) {
        // From API 24 all configured locales are joined, so en_US and zh_CN give "en-US,zh-CN".
        // Older versions report only the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            Locale current = localeList.get(0);
            StringBuilder builder = new StringBuilder(current.getLanguage() + "-" + current.getCountry());
            for (int i = 1; i < localeList.size(); i++) {
                Locale item = localeList.get(i);
                builder.append(",").append(item.getLanguage()).append("-").append(item.getCountry());
            }
            return builder.toString();
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    static String GetSysVersion() {
        return "ANDROID OS " + Build.VERSION.RELEASE + "/" + "API-" + Build.VERSION.SDK_INT;
    }

    @SuppressLint("HardwareIds")
    static String GetDeviceId(Context context) {
        String deviceId = PreferenceHelper.GetString("DeviceId", context);
        // An empty stored value is treated as no id yet. A stored id is returned without querying
        // hardware, so the id stays the same across calls.
        if (deviceId.equals("")) {
            StringBuilder sb = new StringBuilder();
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Sources are tried in order, each tagged by a prefix: imei_, then mac_, then
                // uuid_. The first non-empty one is stored and returned.
                @SuppressLint("MissingPermission") String device_id = tm.getDeviceId();

                if (!TextUtils.isEmpty(device_id)) {
                    sb.append("imei_");
                    sb.append(device_id);
                    deviceId = sb.toString();
                    PreferenceHelper.PutString("DeviceId",deviceId, context);
                    return deviceId;
                }
                String mac = "";

                // From API 23 the MAC is read from the network interface list; earlier versions
                // ask WifiManager.
                if (Build.VERSION.SDK_INT >= 23) {
                    mac = getMacAdderss();
                } else {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    mac = wifiManager.getConnectionInfo().getMacAddress();
                }

                if (!TextUtils.isEmpty(mac)) {
                    sb.append("mac_");
                    sb.append(mac);
                    deviceId = sb.toString();
                    PreferenceHelper.PutString("DeviceId",deviceId, context);
                    return deviceId;
                }

                String uuid = getUUID();

                if (!TextUtils.isEmpty(uuid)) {
                    sb.append("uuid_");
                    sb.append(uuid);
                    deviceId = sb.toString();
                    PreferenceHelper.PutString("DeviceId",deviceId, context);
                    return deviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sb.append("uuid_").append(getUUID());
                deviceId = sb.toString();
                PreferenceHelper.PutString("DeviceId",deviceId, context);
            }
        }
        return deviceId;
    }

    private static String getMacAdderss() throws SocketException {
        String result = null;
        // Formats each interface's hardware address but keeps only the one named wlan0; it returns
        // null if there is none.
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
            NetworkInterface networkInterface = en.nextElement();
            byte[] mac = networkInterface.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : mac) {
                // Bytes {0x0A, 0xFF} become "0A:FF:", and the trailing colon is then removed,
                // giving "0A:FF".
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String macStr = buf.toString();

            if (networkInterface.getName().equals("wlan0")) {
                result = macStr;
            }
        }

        return result;
    }

    private static String getUUID() {
        return String.valueOf(UUID.randomUUID());
    }

    public static boolean isXiaoMiDevice() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    static String CalculateMD5(String inputStr) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] inputData = digest.digest(inputStr.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(inputData.length * 2);
            for (byte bytes : inputData) {
                // Masking gives 0..255, and values under 16 get a leading zero so that each byte
                // is two hex digits; 10 becomes "0a". The result is 32 lowercase hex characters,
                // or null if MD5 or UTF-8 is unavailable.
                int temp = bytes & 255;
                if (temp < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(temp));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
