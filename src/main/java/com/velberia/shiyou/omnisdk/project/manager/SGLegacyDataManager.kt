package com.velberia.shiyou.omnisdk.project.manager

import android.content.Context

/**
 * Reads what the SG SDK that came before this one kept on the device (its preferences file), so
 * FunctionManager can carry the device id and the logged-in user over.
 */
object SGLegacyDataManager {
    private const val PREF_FILE = "com.welrevio.client.sdkxs.acc2"
    private const val KEY_DEVICE_ID = "android_id"
    private const val KEY_UID = "long_uid"
    private const val KEY_TOKEN_ID = "tokenid"
    private const val KEY_TOKEN_EXPIRE = "tokenid_expire_time"
    private const val KEY_LOGIN_TYPE = "login_type"
    private const val KEY_AUTO_LOGIN = "login_directly"

    private fun read(context: Context, key: String): String? =
        context.applicationContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, null)

    private fun readInt(context: Context, key: String, defValue: Int): Int =
        read(context, key)?.toIntOrNull() ?: defValue

    fun readDeviceId(context: Context): String? = read(context, KEY_DEVICE_ID)

    fun readUid(context: Context): String? = read(context, KEY_UID)

    fun readTokenId(context: Context): String? = read(context, KEY_TOKEN_ID)

    fun readTokenExTime(context: Context): String? = read(context, KEY_TOKEN_EXPIRE)

    /** The SG login type, -1 when none was kept. */
    fun getLastLoginType(context: Context): Int = readInt(context, KEY_LOGIN_TYPE, -1)

    fun isAutoLogin(context: Context): Boolean = readInt(context, KEY_AUTO_LOGIN, 0) == 1

    /** Removes the legacy user's data; the device id stays. */
    fun removeUserData(context: Context) {
        context.applicationContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
            .remove(KEY_UID).remove(KEY_TOKEN_ID).remove(KEY_TOKEN_EXPIRE)
            .remove(KEY_LOGIN_TYPE).remove(KEY_AUTO_LOGIN).apply()
    }
}
