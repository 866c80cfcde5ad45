package com.velberia.shiyou.omnisdk.plugin.account

import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode

/**
 * Every account code is built from a local value plus moduleId 1. Success and network error come
 * from the shared codes instead.
 */
object ResponseCode {
    private const val moduleId = 1
    fun getSucceeded() = OmniResponseCode.success
    fun getNetworkError() = OmniResponseCode.networkError
    fun getCancelled() = accountStateCode(1)
    fun getEmailEmpty() = accountStateCode(21)
    fun getEmailFormatError() = accountStateCode(22)
    fun getPasswordEmpty() = accountStateCode(23)
    fun getPasswordFormatError() = accountStateCode(24)
    fun getPasswordTooShortError() = accountStateCode(25)
    fun getPasswordTooLongError() = accountStateCode(26)
    fun getPasswordNotTheSameError() = accountStateCode(27)
    fun getCodeEmpty() = accountStateCode(28)


    private fun accountStateCode(codeValue: Int) = OmniResponseCode.Code.ACCOUNT_CODE(codeValue, moduleId)
}
