package com.velberia.shiyou.omnisdk.basic

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale
import java.util.UUID

/**
 * @className : DeviceUtils
 */
object DeviceUtils {

    private const val TAG = "DeviceUtils# "

    private const val UNKNOWN = "unknown"

    /**
     * Get the unique identifier of the device
     * @param context context
     * @return Device unique identifier (MD5 of the Android ID, or a generated UUID if that is unavailable)
     */
    fun getDeviceId(context: Context): String {
        var deviceID: String? = null
        val androidID = getAndroidId(context)
        LogUtils.debugD(TAG, "getDeviceId deviceID-source : $androidID")
        // UNKNOWN is the sentinel from getAndroidId for a null context or a failed read, so no ID
        // is hashed.
        if (UNKNOWN == androidID) {
            deviceID = getUUID()
        } else {
            val md5AndroidID = Md5Utils.md5(androidID)
            // A null MD5 result also falls back to the UUID, so this method never returns null.
            deviceID = if (md5AndroidID == null) {
                getUUID()
            } else {
                md5AndroidID
            }
        }

        return deviceID
    }

    /**
     * Gets the Android ID of the device
     *
     * @param context context
     * @return Android ID, or [UNKNOWN] if it cannot be read
     */
    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context?): String {
        if (!ActivityUtils.checkNotNull(context)) {
            return UNKNOWN
        }

        var androidId: String
        try {
            // A null result fails Kotlin's non-null check on this assignment and is caught below,
            // giving UNKNOWN.
            androidId = Settings.System.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            LogUtils.debugD(TAG, "getAndroidId exception: $e")
            androidId = UNKNOWN
        }
        LogUtils.debugD(TAG, "getAndroidId androidId: $androidId")
        return androidId
    }

    /**
     * Builds a UUID from the device build properties, falling back to a random one
     */
    @SuppressLint("HardwareIds")
    private fun getUUID(): String {
        // Kept only if building the property-based UUID throws.
        var uuid: String = UUID.randomUUID().toString()
        try {
            // Fixed prefix plus eight digits, each a property length mod 10. For example, a
            // 12-character BOARD adds "2".
            val dev = StringBuilder()
                .append("2774865")
                .append(Build.BOARD.length % 10)
                .append(Build.BRAND.length % 10)
                .append(Build.DEVICE.length % 10)
                .append(Build.HARDWARE.length % 10)
                .append(Build.ID.length % 10)
                .append(Build.MODEL.length % 10)
                .append(Build.PRODUCT.length % 10)
                .append(Build.SERIAL.length % 10)
                .toString()
            // Most significant bits come from the build-digit string's hash and least significant
            // from the serial's hash, each an Int widened to Long. The same build properties
            // therefore always give the same UUID, while the random fallback changes per call.
            uuid = UUID(dev.hashCode().toLong(), Build.SERIAL.hashCode().toLong()).toString()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        LogUtils.debugD(TAG, "getUUID UUID: $uuid")
        return uuid
    }

    /**
     * Get device country code
     * @param context
     * @param withISO3  Whether the country return the country word of 2 bits, or return the country word of 3 bits
     * @return  Country code
     */
    fun getCountryCode(context: Context, withISO3: Boolean = false): String {
        // An empty string, not UNKNOWN, signals that no context was available.
        if (!ActivityUtils.checkNotNull(context)) {
            return ""
        }

        // The SIM wins when present. withISO3 only affects the Configuration fallback, so a SIM
        // result is always the uppercase code from simCountryIso.
        var countryCode = getCountryCodeBySim(context)
        if (countryCode.isNullOrEmpty()) {
            countryCode = getCountryCodeByConfiguration(context, withISO3)
        }

        LogUtils.debugD(TAG, "getCountryCode: countryCode $countryCode")
        return countryCode
    }

    /**
     * Obtain the country code from sim
     * @param context
     * @return  Country code
     */
    private fun getCountryCodeBySim(context: Context?): String {
        if (!ActivityUtils.checkNotNull(context)) {
            return ""
        }

        var countryCode: String
        try {
            val telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE)
            // A null simCountryIso fails at uppercase and is caught, giving "".
            countryCode = if (telephonyManager != null) {
                (telephonyManager as TelephonyManager).simCountryIso.uppercase(Locale.getDefault())
            } else {
                ""
            }
        } catch (e: Exception) {
            LogUtils.debugE(TAG, "getCountryCodeBySim exception: $e")
            countryCode = ""
        }

        LogUtils.debugD(TAG, "getCountryCodeBySim countryCode: $countryCode")
        return countryCode
    }

    /**
     * Get the country code from Configuration
     * @param context
     * @param withISO3  Whether the country's name return the country word of 2 bits, or return the country word of 3 bits.
     * `true` includes `Locale.getISO3Country` and `Locale.getCountry`,
     * `false` just includes `Locale.getCountry`.
     * [Locale.getISO3Country] has a country code of 3 letters
     * @return  Country code
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun getCountryCodeByConfiguration(context: Context?, withISO3: Boolean = false): String {
        if (!ActivityUtils.checkNotNull(context)) {
            return ""
        }

        var countryCode = ""
        try {
            LogUtils.debugD(TAG, "getCountryCodeByConfiguration: is withISO3 $withISO3")
            // API 24+ reads the first entry of the locale list; older versions use the single
            // locale field.
            if (PlatformUtils.is24OrHigher()) {
                if (withISO3) {
                    // If isO3Country throws, the inner try does not cover it; the outer catch
                    // returns "".
                    countryCode = context!!.getResources().getConfiguration().locales.get(0).isO3Country
                    try {
                        // An empty ISO3 result falls back to the two-letter country, which may
                        // also be empty.
                        if (TextUtils.isEmpty(countryCode)) {
                            countryCode = context!!.getResources().getConfiguration().locales.get(0).country
                            LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                        } else {
                            LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                        }
                    } catch (e: Exception) {
                        LogUtils.debugE(TAG, "getCountryCodeByConfiguration exception: $e")
                        LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                    }

                } else {
                    countryCode = context!!.getResources().getConfiguration().locales.get(0).country
                    LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                }
            } else {
                if (withISO3) {
                    countryCode = context!!.getResources().getConfiguration().locale.isO3Country
                    try {
                        if (TextUtils.isEmpty(countryCode)) {
                            countryCode = context!!.getResources().getConfiguration().locale.country
                            LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                        } else {
                            LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                        }
                    } catch (e: Exception) {
                        LogUtils.debugE(TAG, "getCountryCodeByConfiguration exception: $e")
                        LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                    }

                } else {
                    countryCode = context!!.getResources().getConfiguration().locale.country
                    LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
                }
            }
        } catch (e: Exception) {
            LogUtils.debugE(TAG, "getCountryCodeByConfiguration exception: $e")
            countryCode = ""
            LogUtils.debugD(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
        }

        return countryCode
    }

    /**
     * Obtains the system language
     *
     * @return language and country code (small language-CapitalCountry)
     */
    fun getLanguage(): String {
        val locale: Locale
        if (PlatformUtils.is24OrHigher()) {
            locale = LocaleList.getDefault().get(0)
        } else {
            locale = Locale.getDefault()
        }
        // For an English/US locale this gives "en-US"; a locale with no country gives "en-".
        return StringBuilder()
            .append(locale.language.lowercase(Locale.getDefault()))
            .append("-")
            .append(locale.country.uppercase(Locale.getDefault()))
            .toString()
    }

    /**
     * Get phone models
     *
     * @return 手机型号
     */
    fun getPhoneModel(): String {
        // Model and OS release joined by a comma, e.g. "<model>,<release>".
        return Build.MODEL + "," + Build.VERSION.RELEASE
    }

}
