/*
 * Turns server error pairs into pairs whose message is looked up through getErrorString with a
 * fixed key, and leaves unlisted codes untouched.
 */
package com.velberia.shiyou.omnisdk.plugin.account

import com.velberia.shiyou.omnisdk.basic.getErrorString

object ServerResponseCode {
    /**
     * Listed codes keep their number and get a looked-up message. 1004 instead gets the fixed text
     * "Not Bound". Any unlisted code, such as 2000, returns the input pair as it is.
     */
    fun getError(error: Pair<Int, String>): Pair<Int, String> {
        return when (error.first) {
            -4 -> accessTokenError
            1001 -> Pair(1001, errorMessage(1001))
            1002 -> Pair(1002, errorMessage(1002))
            1003 -> Pair(1003, errorMessage(1003))
            1004 -> deviceNotBound
            1006 -> Pair(1006, errorMessage(1006))
            1007 -> deviceAlreadyBoundError
            3004 -> Pair(3004, errorMessage(3004))
            else -> error
        }
    }

    val deviceNotBound: Pair<Int, String>
        get() = Pair(1004, "Not Bound")
    /**
     * Keeps code -4 but looks up its message with 4.
     */
    val accessTokenError: Pair<Int, String>
        get() = Pair(-4, errorMessage(4))
    val deviceAlreadyBoundError: Pair<Int, String>
        get() = Pair(1007, errorMessage(1007))

    private fun errorMessage(code: Int) = code.getErrorString("omni_sg_account_server_error")

}
