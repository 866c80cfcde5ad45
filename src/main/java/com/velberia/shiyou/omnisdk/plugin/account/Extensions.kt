/*
 * Small helpers: a camel-case to underscore conversion, chainable actions on nullable booleans,
 * and a click setter that drops taps arriving within 300 ms of the last accepted tap.
 */
package com.velberia.shiyou.omnisdk.plugin.account

import android.view.View

/**
 * Null gives an empty string. Each uppercase letter is lowercased and gets an underscore before it
 * unless it is first, so "loginType" becomes "login_type" and "UserId" becomes "user_id".
 */
fun String?.camelToUnderscore(): String {
    if (this == null) return ""
    val sb = StringBuilder(this.length)
    for (i in this.indices) {
        val c = this[i]
        if (c.isUpperCase()) {
            if (i > 0) sb.append("_")
            sb.append(c.lowercaseChar())
        } else {
            sb.append(c)
        }
    }
    return sb.toString()
}


/**
 * Runs the action only for true, while null and false skip it. It returns the receiver, so calls
 * can be chained.
 */
inline fun Boolean?.invoke(exe: () -> Unit): Boolean? {
    if (this == true) {
        exe()
    }
    return this
}

inline fun Boolean?.yes(yesAction: () -> Unit): Boolean? {
    if (this == true) {
        yesAction()
    }
    return this
}

/**
 * Runs for false and also for null.
 */
inline fun Boolean?.no(noAction: () -> Unit): Boolean? {
    if (this != true) {
        noAction()
    }
    return this
}

/**
 * View点击事件
 */

private var lastClickActionTimestamp: Long = 0

/**
 * The getter returns a new empty lambda, not the assigned action. The timestamp is file-level, so
 * one 300 ms window is shared by all views.
 */
var View.action: () -> Unit
    get() = {}
    set(value) {
        setOnClickListener {
            val currentTimestamp = System.currentTimeMillis()
            if (currentTimestamp - lastClickActionTimestamp > 300) {
                lastClickActionTimestamp = System.currentTimeMillis()
                value()
            }
        }

    }
