/*
 * Gathers device facts for callers in this package: total RAM in megabytes from /proc/meminfo, the
 * model, a comma-joined locale list, an OS version string, an MD5 hex digest and a manufacturer
 * check. GetDeviceId is the one method with state: it returns the value stored under the
 * preference key "DeviceId". When that value is empty it builds one from the IMEI, then the wlan0
 * MAC address from getMacAdderss, then a random UUID from getUUID. It prefixes the source it used
 * and stores the result, so later calls return the same string.
 */
package com.cydario.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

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

public class Utility
{
    // 下面是几个工具方法
    static int GetTotalRam()
    {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try
        {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo is the MemTotal entry, and splitting on whitespace
            // puts the kilobyte count at index 1: "MemTotal:  3895496 kB" gives "3895496".
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (firstLine != null)
        {
            // firstLine stays null when reading fails, so the method returns 0 then. Otherwise
            // kilobytes are divided by 1024 and rounded up to whole megabytes: 3895496 / 1024 =
            // 3804.19, returned as 3805.
            totalRam = (int) Math.ceil((Float.valueOf(Float.valueOf(firstLine) / (1024))));
        }

        return totalRam;
    }

    static String GetDeviceModle()
    {
        return android.os.Build.MODEL;
    }

    static String GetLanguage(Context context)
    {
        Locale locale = null;
        // From API 24 the configuration holds a ranked locale list, and every entry is emitted as
        // language-country joined by commas, such as "zh-CN,en-US". A locale without a country
        // yields a trailing hyphen such as "en-".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
            StringBuilder sb = new StringBuilder(locale.getLanguage()+"-"+locale.getCountry());
            for (int i = 1; i < localeList.size(); ++i) {
                locale = localeList.get(i);
                sb.append(",");
                sb.append(locale.getLanguage());
                sb.append("-");
                sb.append(locale.getCountry());
            }
            return sb.toString();
        } else {
            // Before API 24 only the single primary locale is available, so the result has one
            // entry.
            locale = context.getResources().getConfiguration().locale;
        }

        return locale.getLanguage() + "-" + locale.getCountry();
    }

    static String GetSysVersion()
    {
        // Produces for example "ANDROID OS 10/API-29" from the release name and the SDK level.
        return "ANDROID OS " + android.os.Build.VERSION.RELEASE + "/API-"
                + android.os.Build.VERSION.SDK_INT;
    }

    static String GetDeviceId(Context context)
    {
        String deviceId = PreferenceHelper.GetString("DeviceId", context);
        // An empty stored value means no id has been saved yet; a non-empty value is returned
        // unchanged, so whichever source was chosen first is kept.
        if (deviceId.equals(""))
        {
            StringBuilder deviceId1 = new StringBuilder();
            try
            {
                // IMEI（imei）
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                // The IMEI wins whenever the platform returns a non-empty one, and the id then
                // reads "imei_" followed by it.
                if (!TextUtils.isEmpty(imei))
                {
                    deviceId1.append("imei_");
                    deviceId1.append(imei);
                    deviceId = deviceId1.toString();
                    PreferenceHelper.PutString("DeviceId", deviceId, context);
                    return deviceId;
                }

                // mac
                String mac = "";
                // From API 23 WifiManager no longer reports the real hardware address, so the
                // address is read from the wlan0 network interface instead.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    mac = getMacAdderss();

                } else {
                    WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    mac = wifiInfo.getMacAddress();

                }

                if (!TextUtils.isEmpty(mac)) {
                    deviceId1.append("mac_");
                    deviceId1.append(mac);
                    deviceId = deviceId1.toString();
                    PreferenceHelper.PutString("DeviceId", deviceId, context);
                    return deviceId;
                }

                // 生成一个uuid
                String uuid = getUUID();
                if (!TextUtils.isEmpty(uuid)) {
                    deviceId1.append("uuid_");
                    deviceId1.append(uuid);
                    deviceId = deviceId1.toString();
                    PreferenceHelper.PutString("DeviceId", deviceId, context);
                    return deviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String uuid = getUUID();
                deviceId1.append("uuid_").append(uuid);
                deviceId = deviceId1.toString();
                PreferenceHelper.PutString("DeviceId", deviceId, context);
            }
        }

        return deviceId;
    }

    /**
     * 获取设备MAC地址
     */
    private static String getMacAdderss() throws SocketException {
        // Stays null unless an interface named exactly "wlan0" reports a non-empty hardware
        // address; addresses of other interfaces are formatted but discarded.
        String macAddr = null;
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface nint = en.nextElement();
            byte[] addr = nint.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                continue;
            }

            StringBuilder builder = new StringBuilder();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, so bytes 0x02, 0xAB give
                // "02:AB:"; the trailing colon is removed below.
                builder.append(String.format("%02X:", b));
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            String mac = builder.toString();
            if(nint.getName().equals("wlan0")){
                macAddr = mac;
            }
        }
        return macAddr;
    }

    /**
     * 生成uuid
     */
    private static String getUUID() {
        UUID uuid = UUID.randomUUID( );
        return String.valueOf(uuid);
    }


    static String CalculateMD5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // MD5 yields 16 bytes, so the result is 32 lowercase hex characters; a missing algorithm
        // or UTF-8 charset returns null instead.
        StringBuilder hashString = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int unsignedByteValue = b & 0xFF;
            // Integer.toHexString drops leading zeros, so values below 0x10 get a "0" prefix: 0x0A
            // becomes "0a", not "a".
            if (unsignedByteValue < 0x10) {
                hashString.append("0");
            }
            hashString.append(Integer.toHexString(unsignedByteValue));
        }
        return hashString.toString();
    }


    public static boolean isXiaoMiDevice() {
        Log.d("[isXiaoMiDevice]", "MANUFACTURER:" + Build.MANUFACTURER);
        // Matches only the exact, case-sensitive manufacturer string "Xiaomi"; the manufacturer is
        // logged on every call.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }
}
