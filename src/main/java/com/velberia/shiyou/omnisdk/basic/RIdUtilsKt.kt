/*
 * String extensions that look up Android resources by name through RIdUtils, taking the name from
 * the receiver and the Context from the argument. getErrorString works differently: it is called
 * on an Int code, builds the resource name itself and uses the application context from
 * ApplicationCache.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.graphics.drawable.Drawable

fun String.getStringId(context: Context): Int {
    return RIdUtils.getStringId(context, this)
}

fun String.getString(context: Context): String {
    return RIdUtils.getString(context, this)
}

fun Int.getErrorString(errorNamePrefix: String): String {
    var errorString = ""
    try {
        // For prefix "pay_error" and code 1002, the string resource looked up is named
        // pay_error_1002.
        errorString = "${errorNamePrefix}_${this}".getString(ApplicationCache.getInstance().getApplicationContext())
    } catch (e: Exception) {
        e.printDebugStackTrace()
    } catch (e: Error) {
        e.printDebugStackTrace()
    }
    return errorString
}

fun String.getLayoutId(context: Context): Int {
    return RIdUtils.getLayoutId(context, this)
}

fun String.getId(context: Context): Int {
    return RIdUtils.getId(context, this)
}

fun String.getStyleId(context: Context): Int {
    return RIdUtils.getStyleId(context, this)
}

fun String.getDrawableId(context: Context): Int {
    return RIdUtils.getDrawableId(context, this)
}

fun String.getDrawable(context: Context): Drawable? {
    return RIdUtils.getDrawable(context, this)
}

fun String.getColor(context: Context): Int {
    return RIdUtils.getColor(context, this)
}

fun String.getInt(context: Context): Int {
    return RIdUtils.getInt(context, this)
}

fun String.getAnimId(context: Context): Int {
    return RIdUtils.getAnimId(context, this)
}

fun String.getDimen(context: Context): Float {
    return RIdUtils.getDimen(context, this)
}
