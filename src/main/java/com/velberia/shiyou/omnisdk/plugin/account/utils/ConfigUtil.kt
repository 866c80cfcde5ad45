/*
 * Exposes login and UI flags read as booleans from the SDK config, and keeps a count in shared
 * preferences of how often the bind tips were shown. The count only grows through
 * addShowBindTipsTime, so showBindTips turns false after three calls, and it is always false when
 * cpCustomizedUi is set.
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils
import com.velberia.shiyou.omnisdk.core.config.SDKInfo

object ConfigUtil {
    private const val timesKey = "omni_account_already_show_bind_tips_time"

    // Login options read from the SDK config
    val guestAvailable: Boolean
        get () {
            // The config key is a hide switch, so it is negated: hideGuestLogin true means guests
            // are unavailable.
            return !getConfigValue("hideGuestLogin")
        }

    val sgAvailable: Boolean
        get() {
            return  !getConfigValue("hideFenredorLogin")
        }

    val cpCustomizedUi: Boolean
        get() = getConfigValue("cpCustomizedUi")

    private fun getConfigValue(key: String): Boolean {
        return SDKInfo.getBooleanValue(key)
    }


    val showBindTips: Boolean
        get () {
            return if (cpCustomizedUi){
                false
            }else {
                // A missing count reads as 0, so with the limit of 3 the tips show while the count
                // is 0, 1 or 2.
                SharePreferenceUtils.getInt(timesKey, 0) < maxShowBindTipsTime
            }
        }

    fun addShowBindTipsTime() {
        val i = SharePreferenceUtils.getInt(timesKey, 0)
        SharePreferenceUtils.putInt(timesKey, i + 1)
    }

    private val maxShowBindTipsTime: Int
        get () {
            return 3
        }

}
