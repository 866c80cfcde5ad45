package com.velberia.shiyou.omnisdk.api.callback

/**
 * Account binding outcome; a failure carries a code and message pair.
 */
interface BindAccountCallback {
    fun onSuccess()
    fun onFailure(responseCode: Pair<Int, String>)
    fun onCancel()
}
