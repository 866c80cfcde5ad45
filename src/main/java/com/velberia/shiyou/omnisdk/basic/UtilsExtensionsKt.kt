/*
 * Small helpers: debug-only stack traces, a nullable-boolean branch, string-to-number parsing with
 * a fallback default, decimal-to-cent conversion, HTML parsing across API levels, and
 * SharePreferenceUtils accessors for a country code and device ID.
 */
@file:JvmName("UtilsExtensionsKt")

package com.velberia.shiyou.omnisdk.basic

import android.os.Build
import android.text.Html
import android.text.Spanned
import com.velberia.shiyou.omnisdk.basic.build.DEBUG_MODE
import java.math.BigDecimal

private const val TAG = "Util.kt "
private const val COUNTRY_CODE = "countryCode"
private const val UNIQUE_DEVICE_ID = "omni_sdk_unique_device_id"

fun Exception.printDebugStackTrace() {
    if (DEBUG_MODE) this.printStackTrace()
}

fun Error.printDebugStackTrace() {
    if (DEBUG_MODE) this.printStackTrace()
}

fun Boolean?.analyze(yes: () -> Unit, no: () -> Unit) {
    // A null receiver takes the no branch, the same as false.
    if (true == this) yes() else no()
}

fun String.toSafeInt(defaultValue: Int): Int {
    // On a NumberFormatException the exception is handed to LogUtils.debugThrowSecurityException
    // before defaultValue is returned; other exceptions are not caught.
    return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        LogUtils.debugThrowSecurityException(TAG, e)
        defaultValue
    }
}

fun String.toSafeLong(defaultValue: Long): Long {
    return try {
        this.toLong()
    } catch (e: NumberFormatException) {
        LogUtils.debugThrowSecurityException(TAG, e)
        defaultValue
    }
}

fun String.toSafeFloat(defaultValue: Float): Float {
    return try {
        this.toFloat()
    } catch (e: NumberFormatException) {
        LogUtils.debugThrowSecurityException(TAG, e)
        defaultValue
    }
}

fun String.toSafeDouble(defaultValue: Double): Double {
    return try {
        this.toDouble()
    } catch (e: NumberFormatException) {
        LogUtils.debugThrowSecurityException(TAG, e)
        defaultValue
    }
}

fun String?.toCent(): Int {
    if (this.isNullOrEmpty()) {
        return 0
    }
    // Scales exactly in decimal, then truncates: "12.345" gives 1234.500, and toInt makes it 1234;
    // a non-numeric string makes BigDecimal throw NumberFormatException.
    return BigDecimal(this).multiply(BigDecimal(100)).toInt()
}

/**
 * Goes through the Double's string form, so 19.99 becomes "19.99" and yields 1999 cents.
 */
fun Double.toCent() = this.toString().toCent()
fun String.html(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else @Suppress("DEPRECATION") Html.fromHtml(this)
}

fun SharePreferenceUtils.setCountryCodeList(countryCode: String) {
    putString(COUNTRY_CODE, countryCode)
}

fun SharePreferenceUtils.getCountryCodeList(): String {
    // Passes an empty string as the default for when no value was stored.
    return getString(COUNTRY_CODE, "")
}

fun SharePreferenceUtils.setDeviceId(deviceId: String) {
    putString(UNIQUE_DEVICE_ID, deviceId)
}

fun SharePreferenceUtils.getDeviceId(): String {
    return getString(UNIQUE_DEVICE_ID, "")
}
