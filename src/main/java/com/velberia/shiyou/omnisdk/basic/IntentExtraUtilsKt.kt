/*
 * Exposes the IntentExtraUtils getters as Intent extension functions, so callers can write
 * intent.getSafeIntExtra(name, default). Each one forwards its receiver and arguments unchanged,
 * so each keeps the same fallbacks: the default on any exception, and null for a missing
 * Parcelable.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Intent
import android.os.Parcelable

fun Intent.getSafeStringExtra(name: String, defaultValue: String): String {
    return IntentExtraUtils.getStringExtra(this, name, defaultValue)
}

fun Intent.getSafeBooleanExtra(name: String, defaultValue: Boolean): Boolean {
    return IntentExtraUtils.getBooleanExtra(this, name, defaultValue)
}

fun Intent.getSafeIntExtra(name: String, defaultValue: Int): Int {
    return IntentExtraUtils.getIntExtra(this, name, defaultValue)
}

fun Intent.getSafeLongExtra(name: String, defaultValue: Long): Long {
    return IntentExtraUtils.getLongExtra(this, name, defaultValue)
}

fun Intent.getSafeFloatExtra(name: String, defaultValue: Float): Float {
    return IntentExtraUtils.getFloatExtra(this, name, defaultValue)
}

fun <T: Parcelable> Intent.getSafeParcelableExtra(name: String): T? {
    return IntentExtraUtils.getParcelableExtra(this, name)
}
