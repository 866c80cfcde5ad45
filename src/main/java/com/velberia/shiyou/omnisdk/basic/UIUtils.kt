/*
 * A process-wide click throttle and a null-tolerant check for whether an activity is finishing or
 * destroyed.
 */
package com.velberia.shiyou.omnisdk.basic

import android.app.Activity

object UIUtils {
    private var lastClickTime: Long = 0

    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val diff = time - lastClickTime
        // A call 1 to 1500 ms after the last accepted one counts as a double click and leaves
        // lastClickTime unchanged, so repeated taps cannot extend the window.
        if (1L <= diff && 1500 >= diff) {
            return true
        }
        lastClickTime = time
        return false
    }


    fun isActivityFinishing(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }
}
