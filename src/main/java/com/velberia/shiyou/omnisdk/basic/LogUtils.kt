package com.velberia.shiyou.omnisdk.basic

import android.util.Log
import com.velberia.shiyou.omnisdk.basic.build.DEBUG_MODE

/**
 * SDK log output. The debug* variants write only while DEBUG_MODE is on.
 */
object LogUtils {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun debugD(tag: String, msg: String) {
        if (DEBUG_MODE) d(tag, msg)
    }

    fun debugI(tag: String, msg: String) {
        if (DEBUG_MODE) i(tag, msg)
    }

    fun debugW(tag: String, msg: String) {
        if (DEBUG_MODE) w(tag, msg)
    }

    fun debugE(tag: String, msg: String) {
        if (DEBUG_MODE) e(tag, msg)
    }

    /**
     * In debug mode the error is raised as a SecurityException so it is seen at once; otherwise it
     * is only logged.
     */
    fun debugThrowSecurityException(tag: String, e: Throwable) {
        if (DEBUG_MODE) {
            throw SecurityException("$tag$e", e)
        }
        Log.e(tag, e.toString())
    }
}
