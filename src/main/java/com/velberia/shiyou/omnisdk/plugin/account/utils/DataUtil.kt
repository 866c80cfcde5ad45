/*
 * Validates account form input and returns a ResponseCode pair, or the succeeded pair when every
 * rule passes. Each check is a when chain, so the first failing rule decides the result. Register
 * passwords allow 6 to 18 characters and login passwords allow 4 to 30.
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode

import java.util.regex.Pattern

object DataUtil {
    fun checkEmail(email: String) : Pair<Int, String> {
        val regex ="(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)"
        val p = Pattern.compile(regex)
        val m = p.matcher(email)
        return when {
            // Blank input is checked first, so an empty string reports emailEmpty rather than a
            // format error.
            email.isBlank() -> ResponseCode.emailEmpty
            !m.matches() -> ResponseCode.emailFormatError
            else -> ResponseCode.succeeded
        }
    }

    fun checkRegisterPassword(password: String) : Pair<Int, String> {
        return when {
            password.isBlank() -> ResponseCode.passwordEmpty
            password.length < 6 -> ResponseCode.passwordTooShortError
            password.length > 18 -> ResponseCode.passwordTooLongError
            else -> ResponseCode.succeeded
        }
    }

    fun checkLoginPassword(password: String) : Pair<Int, String> {
        return when {
            password.isBlank() -> ResponseCode.passwordEmpty
            password.length < 4 -> ResponseCode.passwordTooShortError
            password.length > 30 -> ResponseCode.passwordTooLongError
            else -> ResponseCode.succeeded
        }
    }

    fun checkVerificationCode(code: String) : Pair<Int, String> {
        return when {
            code.isBlank() -> ResponseCode.codeEmpty
            // A code shorter than 4 characters also reports codeEmpty, because there is no
            // separate length code.
            code.length < 4 -> ResponseCode.codeEmpty
            else -> ResponseCode.succeeded
        }
    }
}
