/*
 * Fixed Google Pay result codes paired with messages that are looked up from the
 * omni_google_pay_code error strings.
 */
package com.velberia.shiyou.omnisdk.plugin.googlepay

import com.velberia.shiyou.omnisdk.basic.getErrorString

object ResponseCode {
    val paySuccess = Pair(0, codeMessage(0))
    val consumeSuccess = Pair(1, "")
    val payOwned = Pair(2, codeMessage(2))
    val payCancel = Pair(3, codeMessage(3))
    /**
     * The failure pair uses code -1 but takes its message from entry 400.
     */
    val payFailed = Pair(-1, codeMessage(400))

    private fun codeMessage(code: Int): String {
        return code.getErrorString("omni_google_pay_code")
    }
}
