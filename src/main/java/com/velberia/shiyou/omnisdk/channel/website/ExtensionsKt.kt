/*
 * Opens the built-in browser activity. The url overload checks its inputs and packs hrefUrl and
 * customParams into an Intent, then hands it to the Intent overload, which finds the activity
 * class by reflection and starts it.
 */
@file:JvmName("ExtensionsKt")

package com.velberia.shiyou.omnisdk.channel.website

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velberia.shiyou.omnisdk.basic.ActivityUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.ReflectUtils

/**
 * <p> 拓展方法
 */

/**
 * 打开内置浏览器页面（BrowserActivity），url 不能为空
 * */
fun startBrowser(context: Context, url: String, customParams: String = "") {
    if (!ActivityUtils.checkNotNull(context)) {
        return
    }
    // An empty url is only logged and skipped, so the caller gets no signal that nothing opened.
    if (url.isEmpty()) {
        LogUtils.debugD("website_en", "startFromUrl url con't be null")
        return
    }
    val intent = Intent()
    intent.putExtra("hrefUrl", url)
    intent.putExtra("customParams", customParams)
    startBrowser(context, intent)
}

fun startBrowser(context: Context, intent: Intent) {
    if (!ActivityUtils.checkNotNull(context)) {
        return
    }

    // An instance is built only to read its runtime class for setClass, so the activity is named
    // by a string, not a compile-time reference.
    val instance = ReflectUtils.reflect("com.velberia.shiyou.omnisdk.project.ui.BrowserActivity")
        .newInstance().get<Activity>()
    intent.setClass(context, instance.javaClass)
    ActivityUtils.startActivity(context, intent)
}
