/*
 * Response codes for the account module. Success and network error come from OmniResponseCode, and
 * every other code is an account code built from a value and module id 1.
 */
package com.velberia.shiyou.omnisdk.plugin.account

import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode

object ResponseCode {
    private const val moduleId = 1
    /**
     * Each getter builds its value on every read rather than storing it.
     */
    val succeeded get() = OmniResponseCode.success
    val networkError get() = OmniResponseCode.networkError
    val cancelled get() = accountStateCode(1)
    val emailEmpty get() = accountStateCode(21)
    val emailFormatError get() = accountStateCode(22)
    val passwordEmpty get() = accountStateCode(23)
    val passwordFormatError get() = accountStateCode(24)
    val passwordTooShortError get() = accountStateCode(25)
    val passwordTooLongError get() = accountStateCode(26)
    val passwordNotTheSameError get() = accountStateCode(27)
    val codeEmpty get() = accountStateCode(28)


    /**
     * Every account code pairs its value with moduleId. For example, cancelled is ACCOUNT_CODE(1,
     * 1) and codeEmpty is ACCOUNT_CODE(28, 1).
     */
    private fun accountStateCode(codeValue: Int) = OmniResponseCode.Code.ACCOUNT_CODE(codeValue, moduleId)
}
