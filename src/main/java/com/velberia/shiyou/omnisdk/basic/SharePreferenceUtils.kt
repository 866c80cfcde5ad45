/*
 * Gives typed get and put access to one private SharedPreferences file. The file is opened on the
 * context held by ApplicationCache. That cache must be initialised before any access, or
 * getApplicationContext throws IllegalStateException.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences file, on the cached application context.
 */
object SharePreferenceUtils {
    private const val FILE_NAME = "omni_sdk_preferences"

    /**
     * Resolved again on every access, so nothing is held before ApplicationCache.init has run.
     */
    private val preferences: SharedPreferences
        get() = ApplicationCache.getInstance().getApplicationContext()
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Reads and writes go through getDeviceId and setDeviceId. This property keeps no state of its
     * own.
     */
    var deviceId: String
        get() = getDeviceId()
        set(value) = setDeviceId(value)

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after a put sees the new value.
     */
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * The elvis keeps the result non-null even if the platform call hands back null.
     */
    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
}
