/*
 * Defines this plugin's error pairs by passing a value and module id 4 to
 * OmniResponseCode.Code.ACCOUNT_CODE. GoogleLoginProcess.callbackFailed chooses among them.
 */
package com.velberia.shiyou.omnisdk.plugin.google

import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode

/**
 * 登录错误码
 */
object ResponseCode {

    /**
     * 插件模块 ID
     */
    private const val moduleId = 4

    private fun accountStateCode(codeValue: Int): Pair<Int, String> {
        return OmniResponseCode.Code.ACCOUNT_CODE(codeValue, moduleId)
    }

    val invalidAccount = accountStateCode(5)

    val wrongConfiguration = accountStateCode(10)

    val googleServicesNotAvailable = accountStateCode(50)
}
