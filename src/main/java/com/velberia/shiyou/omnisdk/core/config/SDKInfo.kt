/*
 * Keeps the SDK's startup configuration in a process-wide object. loadConfig stores a typed config
 * and a string map; getValue and getBooleanValue read the map with fallbacks, and the properties
 * read fields of the config. Both stores are lateinit, so loadConfig must run first or any read
 * throws.
 */
package com.velberia.shiyou.omnisdk.core.config

import com.velberia.shiyou.omnisdk.basic.LogUtils

/**
 * SDK 初始化的信息
 */
object SDKInfo {
    private val TAG = "SDKInfo# "

    private lateinit var sdkConfig: SDKConfigInfo
    private lateinit var properties: Map<String, String>

    /**
     * 初始化操作
     *
     * @param sdkConfigInfo SDK 配置信息
     * @param properties    键值配置
     */
    fun loadConfig(
        sdkConfigInfo: SDKConfigInfo,
        properties: Map<String, String>
    ) {
        this.sdkConfig = sdkConfigInfo
        this.properties = properties
        LogUtils.debugD(TAG, "sdkConfig: $sdkConfigInfo")
        LogUtils.debugD(TAG, "properties: $properties")
    }

    /**
     * An empty key, an empty map, a missing key or a blank value all give defaultValue, so a key
     * mapped to "  " counts as unset.
     */
    fun getValue(key: String, defaultValue: String = ""): String {
        if (key.isEmpty()) {
            LogUtils.debugD(TAG, "String is empty")
            return defaultValue
        }
        if (properties.isEmpty()) {
            return defaultValue
        }
        return properties[key]?.takeIf { it.isNotBlank() } ?: defaultValue
    }

    /**
     * Missing values become defaultValue's text first; toBoolean then reads "true" in any case as
     * true and anything else, such as "1", as false.
     */
    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean {
        val value = getValue(key, defaultValue.toString())
        return value.toBoolean()
    }

    val isDebug: Boolean get() = sdkConfig.debugMode.toBoolean()

    val omniAppId: String get() = sdkConfig.omniAppId

    val omniPlanId: String get() = sdkConfig.omniPlanId

    val omniNotifyUrl: String get() = sdkConfig.omniNotifyUrl

    val isMustPermission: Boolean get() = sdkConfig.omniMustPermission.toBoolean()

    val isRequestPermission: Boolean get() = sdkConfig.omniRequestPermission.toBoolean()

    val omniDataChannels: String get() = sdkConfig.omniDataChannels

    val omniBuildNumber: String get() = sdkConfig.omniBuildNumber

    val omniOrientation: String get() = sdkConfig.omniOrientation

    val omniChannelName: String get() = sdkConfig.omniChannelName

    val omniChannelId: String get() = sdkConfig.omniChannelId

    val omniSafeApi: String get() = sdkConfig.omniHostDomain

}
