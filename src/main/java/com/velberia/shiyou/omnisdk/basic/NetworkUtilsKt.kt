/*
 * Context extensions that pass the receiver as the context to the matching NetworkUtils checks.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context

fun Context.isConnected(): Boolean {
    return NetworkUtils.isConnected(this)
}

fun Context.isWifiConnected(): Boolean {
    return NetworkUtils.isWifiConnected(this)
}

fun Context.isPhoneDataConnected(): Boolean {
    return NetworkUtils.isPhoneDataConnected(this)
}
