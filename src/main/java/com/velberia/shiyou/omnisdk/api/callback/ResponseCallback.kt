/*
 * Reports a request's outcome without data: success, or failure with a code-message pair.
 */
package com.velberia.shiyou.omnisdk.api.callback

/**
 * 请求结果是一个回复
 * @see ResultCallback
 */
@Suppress("unused")
interface ResponseCallback {
    fun onSuccess()
    fun onFailure(responseCode: Pair<Int,String>)
}
