/*
 * Signals plain success, or failure with an integer code and message.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface ResponseCallback {
    fun onSuccess()
    fun onFailure(responseCode: Pair<Int, String>)
}
