package com.velberia.shiyou.omnisdk.plugin.facebook

interface FacebookApiCallback<T> {
    fun onSuccess(result: T)
    /**
     * <error code, error message>
     *
     * @param error
     */
    fun onError(error: Pair<Int, String>)
    /**
     * Cancellation is reported separately from onError, so it carries no error code.
     */
    fun onCancel()
}
