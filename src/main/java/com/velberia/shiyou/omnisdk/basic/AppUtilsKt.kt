/*
 * Context extension functions that forward to the matching AppUtils methods with this context,
 * keeping the same fallbacks and empty-string or false results.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context

/**
 * 获取APP名称
 */
fun Context.getAppName(): String {
    return AppUtils.getAppName(this)
}

/**
 * 检测应用是否安装
 */
fun Context.checkAppInstalled(packageName: String): Boolean {
    return AppUtils.checkAppInstalled(this, packageName)
}

/**
 * 获取APP版本号
 */
fun Context.getAppVersionCode(packageName: String): String {
    return AppUtils.getAppVersionCode(this, packageName)
}
/**
 * 获取APP版本名称
 */
fun Context.getAppVersionName(packageName: String): String {
    return AppUtils.getAppVersionName(this, packageName)
}
