/*
 * Reports payment outcomes, each carrying two nested pairs of integer code and message.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface PayCallback {
    /**
     * The verifyService flag defaults to false here.
     */
    fun onSuccess(codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>, verifyService: Boolean = false)
    fun onFailure(codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>)
    /**
     * Here verifyService defaults to true, the opposite of onSuccess.
     */
    fun onResponseBody(payResponse: Map<String, Any>,
                       codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>, verifyService: Boolean = true)
    fun onCancel()
}
