package com.velberia.shiyou.omnisdk.api.callback

/**
 * Account switch outcome; a failure carries a code and message pair.
 */
interface SwitchAccountCallback {
    fun onSuccess()
    fun onFailure(responseCode: Pair<Int, String>)
    fun onCancel()
}
