/*
 * Reads typed extras from an Intent without letting exceptions escape. Each getter wraps the
 * Intent lookup in a try block. On any exception it logs a warning under TAG and returns the
 * caller's default instead, or null for Parcelables.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Intent
import android.os.Parcelable

object IntentExtraUtils {
    private const val TAG = "IntentExtraUtils# "
    /**
     * A missing or null string extra also falls back to defaultValue, so the result is never null.
     */
    fun getStringExtra(intent: Intent, name: String, defaultValue: String): String {
        return try {
            intent.getStringExtra(name) ?: defaultValue
        } catch (e: Exception) {
            LogUtils.debugW(TAG, "getStringExtra$e")
            defaultValue
        }
    }

    /**
     * For the primitive getters the Intent itself returns defaultValue when the key is absent; the
     * catch only covers exceptions raised while reading the extras.
     */
    fun getBooleanExtra(intent: Intent, name: String, defaultValue: Boolean): Boolean {
        return try {
            intent.getBooleanExtra(name, defaultValue)
        } catch (e: Exception) {
            LogUtils.debugW(TAG, "getBooleanExtra$e")
            defaultValue
        }
    }

    fun getIntExtra(intent: Intent, name: String, defaultValue: Int): Int {
        return try {
            intent.getIntExtra(name, defaultValue)
        } catch (e: Exception) {
            LogUtils.debugW(TAG, "getIntExtra$e")
            defaultValue
        }
    }

    fun getLongExtra(intent: Intent, name: String, defaultValue: Long): Long {
        return try {
            intent.getLongExtra(name, defaultValue)
        } catch (e: Exception) {
            LogUtils.debugW(TAG, "getLongExtra$e")
            defaultValue
        }
    }

    fun getFloatExtra(intent: Intent, name: String, defaultValue: Float): Float {
        return try {
            intent.getFloatExtra(name, defaultValue)
        } catch (e: Exception) {
            LogUtils.debugW(TAG, "getFloatExtra$e")
            defaultValue
        }
    }

    /**
     * T is inferred at the call site; a missing key gives null, just as a caught exception does.
     */
    fun <T : Parcelable> getParcelableExtra(
        intent: Intent,
        name: String
    ): T? {
        return try {
            intent.getParcelableExtra(name)
        } catch (e: Exception) {
            LogUtils.debugW(TAG, "getParcelableExtra$e")
            null
        }
    }
}
