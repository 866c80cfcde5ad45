/*
 * Reports the outcome of binding an account; success carries both the bound user's and the
 * logged-in user's data as maps.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface BindAccountCallback {
    fun onSuccess(bindUser: Map<String, Any>, loginUser: Map<String, Any>)
    fun onFailure(responseCode: Pair<Int, String>)
    fun onCancel()
}
