/*
 * Reports a login's outcome: success, failure with a code and message, or cancellation.
 */
package com.velberia.shiyou.omnisdk.project.callback

interface LoginCallback {

    fun onSuccess()
    fun onFailure(responseCode: Pair<Int, String>)
    fun onCancel()

}
