@file:JvmName("DeviceUtilsKt")

package com.velberia.shiyou.omnisdk.basic

import android.content.Context

/**
 * Get device country code
 * @receiver Context 上下文
 * @param withISO3 Whether country names return 2 digits or 3 digits. True includes' locale.getISO3Country 'and' locale. getCountry', False only includes' locale.getCountry '. [locale. getISO3Country] has a 3-digit country code.
 * @return String 国家代号
 */

fun Context.getCountryCode(withISO3: Boolean = false): String {
    // Java callers reach this as DeviceUtilsKt.getCountryCode and must pass withISO3.
    return DeviceUtils.getCountryCode(this, withISO3)
}
