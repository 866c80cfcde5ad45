/*
 * Receives the outcome of a login flow: success, failure with a code-and-message pair, or
 * cancellation.
 */
package com.velberia.shiyou.omnisdk.api.callback

@Suppress("unused")
interface LoginCallback {
    /**
     * 登录成功回调
     */
    fun onSuccess()

    /**
     * 登录失败回调
     */
    fun onFailure(responseCode : Pair<Int,String>)

    /**
     * 取消登录流程回调
     */
    fun onCancel()

}
