package com.velberia.shiyou.omnisdk.core.config

import com.google.gson.annotations.SerializedName

/**
 * SDK 配置文件的读取数据类
 */
data class SDKConfigInfo(

    /**
     * debug模式
     */
    @SerializedName("debugMode")
    val debugMode: String = "false",

    /**
     * 构建ID
     */
    @SerializedName(value = "SgBuildNumber", alternate = ["XgBuildNumber"])
    val omniBuildNumber: String,

    /**
     * 包ID
     */
    @SerializedName(value = "SgAppId", alternate = ["XgAppId"])
    val omniAppId: String,

    /**
     * 连接服务器地址
     */
    @SerializedName(value = "SgSafeApi", alternate = ["XgSafeApi"])
    val omniHostDomain: String,

    /**
     * 计划ID
     */
    @SerializedName(value = "SgPlanId", alternate = ["XgPlanId"])
    val omniPlanId: String,

    /**
     * 渠道名称
     */
    @SerializedName(value = "SgChannelId", alternate = ["XgChannelId"])
    val omniChannelName: String,

    /**
     * 渠道ID
     */
    @SerializedName(value = "SgChannelCode", alternate = ["XgChannelCode"])
    val omniChannelId: String,

    /**
     * 数据中转渠道
     */
    @SerializedName(value = "SgDataChannels", alternate = ["XgDataChannels"])
    val omniDataChannels: String = "",

    /**
     * SDK横竖屏设置
     */
    @SerializedName(value = "SgOrientation", alternate = ["XgOrientation"])
    val omniOrientation: String = "1",

    @SerializedName("HwRequestPermission")
    val omniRequestPermission: String = "true",

    @SerializedName("HwMustPermission")
    val omniMustPermission: String = "false",

    @SerializedName("SgNotifyUrl")
    val omniNotifyUrl: String = ""
)
