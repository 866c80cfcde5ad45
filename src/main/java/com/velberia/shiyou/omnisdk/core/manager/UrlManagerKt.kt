/*
 * Turns endpoint paths into full URLs: sgUrl prefixes the base from SDKInfo, and the other
 * functions swap {AppId}, {ChannelId}, {ChannelCode}, {mode} and {PlanId} tokens for current
 * SDKInfo values, ignoring case.
 */
@file:JvmName("UrlManagerKt")

package com.velberia.shiyou.omnisdk.core.manager

import com.velberia.shiyou.omnisdk.core.config.SDKInfo

internal fun sgUrl(path: String): String {
    return SDKInfo.omniSafeApi + path
}

/**
 * The caller supplies {ChannelId}; for example, "x/{AppId}/{ChannelId}" with channelId "7" becomes
 * "x/<omniAppId>/7".
 */
fun populated(path: String, channelId: String): String {
    return path.replace("{AppId}", SDKInfo.omniAppId, true)
        .replace("{ChannelId}", channelId, true)
        .replace("{PlanId}", SDKInfo.omniPlanId, true)
}

/**
 * Always uses omniChannelId for {ChannelCode} and leaves any {mode} token unchanged.
 */
internal fun populated(path: String): String {
    return path.replace("{AppId}", SDKInfo.omniAppId, true)
        .replace("{ChannelCode}", SDKInfo.omniChannelId, true)
        .replace("{PlanId}", SDKInfo.omniPlanId, true)
}

internal fun replacePlaceHolders(path: String): String {
    val appId = SDKInfo.omniAppId
    val payChannelCode = SDKInfo.getValue("payChannelCode")
    // A null or empty payChannelCode falls back to omniChannelId.
    val channelCode = if (payChannelCode.isNullOrEmpty()) {
        SDKInfo.omniChannelId
    } else {
        payChannelCode
    }
    // A debug build puts "1" into the path, and any other build puts "2".
    val mode = if (SDKInfo.isDebug) "1" else "2"

    return path.replace("{AppId}", appId, true)
        .replace("{ChannelCode}", channelCode, true)
        .replace("{mode}", mode, true)
        .replace("{PlanId}", SDKInfo.omniPlanId, true)
}
