/*
 * Delivers a result string on success, or an integer code and message on failure.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface ResultCallback {
    fun onSuccess(resultJson: String)
    fun onFailure(responseCode: Pair<Int, String>)
}
