/*
 * Builds response codes as pairs of an integer code and a message string. Each category in Code
 * adds its own base, so codes from different categories don't overlap. Every property here uses
 * the default moduleId of 0 and a codeValue below 100.
 */
package com.velberia.shiyou.omnisdk.core.config

import com.velberia.shiyou.omnisdk.basic.getErrorString

object OmniResponseCode {

    /**
     * Because these are getters, each access recomputes the pair and calls getErrorString again.
     */
    val success get() = Code.CODE(0)
    val networkError get() = Code.CODE(400)
    val unknownError get() = Code.CODE(500)
    val methodNoSupport get() = Code.CODE(501)

    val loginFailed get() = Code.ACCOUNT_CODE(10)
    val loginNoPlugin get() = Code.ACCOUNT_CODE(11)

    val logoutFailed get() = Code.ACCOUNT_CODE(20)

    val paySuccess get() = Code.PAY_CODE(0)
    val payConsumeSuccess get() = Code.PAY_CODE(1)
    val payNotifyServiceFailed get() = Code.PAY_CODE(2)
    val payProcessing get() = Code.PAY_CODE(3)
    val payCancel get() = Code.PAY_CODE(10)
    val payNoPlugin get() = Code.PAY_CODE(40)
    val payFailed get() = Code.PAY_CODE(50)
    val payInitFailed get() = Code.PAY_CODE(51)
    val payNoSupport get() = Code.PAY_CODE(52)
    val payCreateOrderFailed get() = Code.PAY_CODE(53)
    val payOwned get() = Code.PAY_CODE(54)
    val payErrorUnknown get() = Code.PAY_CODE(55)
    val paySignVerificationError get() = Code.PAY_CODE(60)
    val payFailedProductNoSupport get() = Code.PAY_CODE(80)
    val payFailedNoProduct get() = Code.PAY_CODE(81)

    val shareFailed get() = Code.SOCIAL_CODE(10)
    val shareTypeError get() = Code.SOCIAL_CODE(11)

    val adFailedToLoadError get() = Code.AD_CODE(10)
    val adShownError get() = Code.AD_CODE(20)

    /**
     * base sets the category range, and prefix is passed to getErrorString to look up the message.
     */
    enum class Code(private val base: Int, private val prefix: String) {

        CODE(0, "omni_state_code"),
        ACCOUNT_CODE(100000, "omni_state_account_code"),
        PAY_CODE(200000, "omni_state_pay_code"),
        SOCIAL_CODE(300000, "omni_state_social_code"),
        AD_CODE(400000, "omni_state_ad_code");

        operator fun invoke(codeValue: Int, moduleId: Int = 0): Pair<Int, String> {
            // For example, payFailed gives 200000 + 0·100 + 50 = 200050, and PAY_CODE(50, 3) gives
            // 200350.
            val codeKey = base + moduleId * 100 + codeValue
            val codeStr = codeKey.getErrorString(prefix)
            return codeKey to codeStr
        }

    }

}
