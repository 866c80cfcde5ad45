/*
 * Kotlin extension functions that let an Activity or any Context start an Intent through
 * ActivityUtils, passing itself as the named activity or context argument; the for-result variant
 * also forwards requestCode.
 */
package com.velberia.shiyou.omnisdk.basic

import android.app.Activity
import android.content.Context
import android.content.Intent

fun Activity.startSafeActivity(intent: Intent) {
    ActivityUtils.startActivity(activity = this@startSafeActivity, intent = intent)
}

fun Context.startSafeActivity(intent: Intent) {
    ActivityUtils.startActivity(context = this@startSafeActivity, intent = intent)
}

fun Activity.startSafeActivityForResult(intent: Intent, requestCode: Int) {
    ActivityUtils.startActivityForResult(activity = this@startSafeActivityForResult, intent= intent, requestCode =  requestCode)
}
