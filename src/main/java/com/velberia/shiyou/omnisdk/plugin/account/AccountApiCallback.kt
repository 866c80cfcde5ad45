/*
 * Three-way result callback: a success value of type T, an error given as a code-and-message pair,
 * or cancellation.
 */
package com.velberia.shiyou.omnisdk.plugin.account

interface AccountApiCallback<T> {
    fun onSuccess(result: T)
    fun onError(error: Pair<Int, String>)
    fun onCancel()
}
