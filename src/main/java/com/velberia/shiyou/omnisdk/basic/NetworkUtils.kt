/*
 * Reports whether the device has network access, using ConnectivityManager for Wi-Fi and
 * TelephonyManager for mobile data. isConnected first accepts the active NetworkInfo and only then
 * falls back to isWifiConnected and isPhoneDataConnected, so any one check can answer true on its
 * own. All three return false when ActivityUtils.checkNotNull rejects the context. The two
 * specific checks catch exceptions, log them through LogUtils and return false rather than
 * throwing.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * Network状态
 *
 */
object NetworkUtils {

    private const val TAG = "NetworkUtils# "

    /**
     * 网络是否连接
     *
     * @param context the context
     * @return the boolean
     */
    fun isConnected(context: Context): Boolean {
        if (!ActivityUtils.checkNotNull(context)) {
            return false
        }
        // Any connected active network counts; otherwise Wi-Fi, then mobile data, is checked.
        val activeNetworkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        return activeNetworkInfo?.isConnected == true || isWifiConnected(context) || isPhoneDataConnected(context)
    }

    /**
     * 是否连接WIFI
     *
     * @param context the context
     * @return the boolean
     */
    fun isWifiConnected(context: Context): Boolean {
        if (!ActivityUtils.checkNotNull(context)) {
            return false
        }

        try {
            // A null ConnectivityManager skips the block, and the method ends with false.
            context.getSystemService(Context.CONNECTIVITY_SERVICE)?.let {
                val connectivityManager = it as ConnectivityManager
                // On API 23 and above, this is true only when an active network exists, appears
                // in allNetworks and has Wi-Fi transport. A null active network never matches.
                if (PlatformUtils.is23OrHigher()) {
                    val activeNetwork = connectivityManager.activeNetwork
                    val networks = connectivityManager.allNetworks
                    for (network in networks) {
                        if (network == activeNetwork && connectivityManager.getNetworkCapabilities(network)
                                ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                            LogUtils.debugD(TAG, "isWifiConnected activeNetwork: $activeNetwork")
                            LogUtils.debugD(TAG, "isWifiConnected isConnected: ${network == activeNetwork}")
                            return true
                        }
                    }
                } else {
                    // Below API 23 the answer comes from the NetworkInfo for TYPE_WIFI; a null
                    // result falls through to false.
                    val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (networkInfo != null) {
                        LogUtils.debugD(TAG, "isWifiConnected isConnected: ${networkInfo.isConnected}")
                        return networkInfo.isConnected
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so a caller sees the same false as when Wi-Fi is off.
            LogUtils.debugD(TAG, "isWifiConnected exception: $e")
        }

        return false
    }

    /**
     * 是否连接移动流量
     *
     * @param context the context
     * @return the boolean
     */
    fun isPhoneDataConnected(context: Context): Boolean {
        if (!ActivityUtils.checkNotNull(context)) {
            return false
        }

        try {
            // Without a TelephonyManager the let block is skipped, and the result is false.
            context.getSystemService(Context.TELEPHONY_SERVICE)
                ?.let {
                    val telephonyManager = it as TelephonyManager
                    // Any state other than DATA_DISCONNECTED counts as connected, so
                    // DATA_CONNECTING and DATA_SUSPENDED both return true.
                    val iDataState = telephonyManager.dataState
                    LogUtils.debugD(TAG, "isPhoneDataConnected iDataState: $iDataState")
                    return iDataState != TelephonyManager.DATA_DISCONNECTED
                }
        } catch (e: Exception) {
            LogUtils.debugD(TAG, "isPhoneDataConnected exception: $e")
        }
        return false
    }
}
