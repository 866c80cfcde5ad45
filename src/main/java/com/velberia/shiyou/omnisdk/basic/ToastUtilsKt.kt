/*
 * Extension functions let a string show itself as a toast, short or long, by passing itself with
 * an Activity, Context or View to the matching ToastUtils method.
 */
@file:JvmName("ToastUtilsKt")

package com.velberia.shiyou.omnisdk.basic

import android.app.Activity
import android.content.Context
import android.view.View

fun String.showShortToast(activity: Activity) {
    ToastUtils.showShort(activity, this)
}

fun String.showShortToast(context: Context) {
    ToastUtils.showShort(context, this)
}

fun String.showShortToast(view: View) {
    ToastUtils.showShort(view, this)
}

fun String.showLongToast(activity: Activity) {
    ToastUtils.showLong(activity, this)
}

fun String.showLongToast(context: Context) {
    ToastUtils.showLong(context, this)
}

fun String.showLongToast(view: View) {
    ToastUtils.showLong(view, this)
}
