/*
 * Receives the outcome of a Google operation: a result, a cancel, or an error pair.
 */
package com.velberia.shiyou.omnisdk.plugin.google

/**
 * 模块：plugin, google
 */
internal interface GoogleApiCallback<T> {

    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: Pair<Int, String>)

}
