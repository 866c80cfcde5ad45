/*
 * Wraps startActivity and startActivityForResult so that an ActivityNotFoundException is logged
 * instead of thrown; other exceptions still propagate.
 */
package com.velberia.shiyou.omnisdk.basic

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/**
 * Starts activities without letting a missing target crash the caller.
 */
object ActivityUtils {
    private const val TAG = "ActivityUtils# "

    fun checkNotNull(context: Context?): Boolean {
        // Only tests for null; it does not check that the context is still usable.
        return null != context
    }

    fun startActivity(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.e(TAG, e.toString())
        }
    }

    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an
            // activity, and the flag is added to the caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.e(TAG, e.toString())
        }
    }

    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            LogUtils.e(TAG, e.toString())
        }
    }
}
