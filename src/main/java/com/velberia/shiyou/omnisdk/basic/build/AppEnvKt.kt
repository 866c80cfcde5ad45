@file:JvmName("AppEnvKt")

package com.velberia.shiyou.omnisdk.basic.build

/**
 * DEBUG 是否为调试模式
 */
const val DEBUG = false

/**
 * 是否输出调试信息，可在运行时设置
 */
var DEBUG_MODE: Boolean = false

/**
 * SDK 名称
 */
var SDK_NAME = "Omni"

/**
 * SDK 版本号
 */
const val SDK_VERSION = "1.0.6.2352"
