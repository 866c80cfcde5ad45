/*
 * Reports a login's outcome: user data as a map, a code-message failure, or cancellation.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface LoginCallback {
    fun onSuccess(user: Map<String, Any>)
    fun onFailure(responseCode: Pair<Int, String>)
    fun onCancel()
}
