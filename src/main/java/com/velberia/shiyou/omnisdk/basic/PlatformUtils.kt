/*
 * Answers whether the running Android API level is at least a given value. Each isNNOrHigher
 * method compares Build.VERSION.SDK_INT with its number, so on API 26 is24OrHigher is true and
 * is28OrHigher is false.
 */
package com.velberia.shiyou.omnisdk.basic

import android.os.Build

object PlatformUtils {

    fun is21OrHigher(): Boolean {
        return compareVersion(21)
    }

    fun is22OrHigher(): Boolean {
        return compareVersion(22)
    }

    fun is23OrHigher(): Boolean {
        return compareVersion(23)
    }

    fun is24OrHigher(): Boolean {
        return compareVersion(24)
    }

    fun is26OrHigher(): Boolean {
        return compareVersion(26)
    }

    fun is28OrHigher(): Boolean {
        return compareVersion(28)
    }

    fun is29OrHigher(): Boolean {
        return compareVersion(29)
    }

    private fun compareVersion(version: Int): Boolean {
        return Build.VERSION.SDK_INT >= version
    }
}
