package com.velberia.shiyou.omnisdk.core.entity

/**
 * 渠道相关信息
 */
data class ChannelInfo(
    //平台名称
    val platformName: String,
    //sdk版本号
    val sdkVersion: String,
    //渠道id
    val channelId: String,
    // 渠道名称
    val channelName: String
)
