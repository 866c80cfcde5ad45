/*
 * Backs a password reset done in three steps: sendCode asks the server to send a verification
 * code, checkCode verifies it and yields the account's uid, and resetPassword sets a new password
 * for that uid. Each step launches a coroutine on the shared scope and hands the model's result to
 * a handler. The handler posts success to the step's own LiveData, a network error when the result
 * is null, or the server code and reason otherwise. Matching check methods validate input
 * synchronously, post any failure to error and return it, so the caller can stop before the
 * network step.
 */
package com.velberia.shiyou.omnisdk.plugin.account.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.UserInfo
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.model.ResetPasswordModel
import com.velberia.shiyou.omnisdk.plugin.account.utils.DataUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    private val model: ResetPasswordModel,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope) {

    private val _error = MutableLiveData<Pair<Int, String>>()
    val error: LiveData<Pair<Int, String>>
        get() = _error

    /**
     * Only ever set to true; failures go to error instead.
     */
    private val _sendCodeResult = MutableLiveData<Boolean>()
    val sendCodeResult: LiveData<Boolean>
        get() = _sendCodeResult

    /**
     * Holds the uid from a verified code, which the caller passes on to resetPassword.
     */
    private val _checkCodeResult = MutableLiveData<Long>()
    val checkCodeResult: LiveData<Long>
        get() = _checkCodeResult

    private val _resetPasswordResult = MutableLiveData<Boolean>()
    val resetPasswordResult: LiveData<Boolean>
        get() = _resetPasswordResult

    fun checkEmail(email: String): Pair<Int, String> {
        val result = DataUtil.checkEmail(email)
        if (result != ResponseCode.succeeded) {
            _error.postValue(result)
        }
        return result
    }

    fun sendCode(email: String) {
        setJob(coroutineScope.launch {
            handleSendCodeResult(model.sendCode(email))
        })
    }

    private fun handleSendCodeResult(result: SGResult<Any>?) {
        result.let {
            if (it == null) {
                _error.postValue(ResponseCode.networkError)
            } else {
                if (it.code == 0) {
                    _sendCodeResult.postValue(true)
                } else {
                    _error.postValue(Pair(it.code, it.reason))
                }
            }
        }
    }

    /**
     * The code is checked only once the email passes, so a bad email hides any problem with the
     * code.
     */
    fun checkEmailAndCode(email: String, code: String): Pair<Int, String> {
        var result = DataUtil.checkEmail(email)
        if (result == ResponseCode.succeeded)
            result = DataUtil.checkVerificationCode(code)
        if (result != ResponseCode.succeeded) {
            _error.postValue(result)
        }
        return result
    }

    fun checkCode(email: String, code: String) {
        setJob(coroutineScope.launch {
            handleCheckCodeResult(model.checkCode(email, code))
        })
    }

    private fun handleCheckCodeResult(result: SGResult<UserInfo>?) {
        result.let {
            if (it == null) {
                _error.postValue(ResponseCode.networkError)
            } else {
                // Both a success code and a result body are needed. A code-0 response with no
                // result falls to the else branch and is posted with code 0 and its reason. A
                // present result whose uid is null posts 0L.
                if (it.code == 0 && it.result != null) {
                    _checkCodeResult.postValue(it.result?.uid ?: 0L)
                } else {
                    _error.postValue(Pair(it.code, it.reason))
                }
            }
        }
    }

    /**
     * The password rules come first, and the match with confirmPassword is tested only when they
     * pass. For example, a password that breaks the registration rules returns that failure
     * whatever confirmPassword holds.
     */
    fun checkPasswords(password: String, confirmPassword: String): Pair<Int, String> {
        var result = DataUtil.checkRegisterPassword(password)
        if (result == ResponseCode.succeeded && password != confirmPassword) {
            result = ResponseCode.passwordNotTheSameError
        }
        if (result != ResponseCode.succeeded) {
            _error.postValue(result)
        }
        return result
    }

    /**
     * Expects the uid delivered through checkCodeResult. The password is sent as given, so
     * checkPasswords is meant to run before this.
     */
    fun resetPassword(uid: Long, password: String) {
        setJob(coroutineScope.launch {
            handleResetPasswordResult(model.resetPassword(uid, password))
        })
    }

    private fun handleResetPasswordResult(result: SGResult<Any>?) {
        result.let {
            if (it == null) {
                _error.postValue(ResponseCode.networkError)
            } else {
                if (it.code == 0) {
                    _resetPasswordResult.postValue(true)
                } else {
                    _error.postValue(Pair(it.code, it.reason))
                }
            }
        }
    }
}
