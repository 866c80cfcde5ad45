/*
 * Binds an email and password to the cached SDK account, then logs in with them and fetches the
 * user's info, each step a network call chained from the previous one's handler. Each step runs in
 * a coroutine passed to setJob, and only a result code of 0 starts the next step. Any failure
 * posts a code and message pair to error. Success posts a User built from the email, password,
 * access token and fetched user info to bindResult. The credentials and token are kept in fields
 * between steps because later handlers need them.
 */
package com.velberia.shiyou.omnisdk.plugin.account.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.velberia.shiyou.omnisdk.core.entity.AccessToken
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.plugin.account.AccountApi
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.ServerResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.model.BindEmailAccountModel
import com.velberia.shiyou.omnisdk.plugin.account.utils.DataUtil
import com.velberia.shiyou.omnisdk.plugin.account.utils.buildEmailUserWithLoginResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BindEmailAccountViewModel(
    private val model : BindEmailAccountModel,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope) {
    private val _error: MutableLiveData<Pair<Int, String>> = MutableLiveData()
    val error : LiveData<Pair<Int, String>>
        get() = _error

    private val _bindResult: MutableLiveData<User> = MutableLiveData()
    val bindResult : LiveData<User>
        get() = _bindResult

    private var sdkLongUid : Long = 0
    private var token : AccessToken? = null
    private var bindEmail : String = ""
    private var bindPassword : String = ""

    /**
     * Checks the email first and the password only if the email passes, so at most one failure is
     * posted and returned. Callers can compare the returned pair with ResponseCode.succeeded
     * before calling bind.
     */
    fun checkBindData(email: String, password: String) : Pair<Int, String> {
        var result : Pair<Int, String> = DataUtil.checkEmail(email)
        if (result == ResponseCode.succeeded) {
            result = DataUtil.checkRegisterPassword(password)
        }
        if (result != ResponseCode.succeeded) {
            _error.postValue(result)
        }
        return result
    }

    fun bind(email: String, password: String) {
        // The uid is read from AccountApi when bind is called, not when the view model is built,
        // so each bind uses the currently cached uid.
        sdkLongUid = AccountApi.getInstance().cacheLongUid
        bindEmail = email
        bindPassword = password
        setJob(
            coroutineScope.launch {
                handleBindResult(model.bind(sdkLongUid, email, password))
            }
        )
    }

    /**
     * A null result is treated as a network error. A nonzero code is mapped through
     * ServerResponseCode.getError, while the later steps post the raw server code and reason.
     */
    private fun handleBindResult(result: SGResult<Any>?) {
        if (result != null) {
            if (result.code == 0) {
                loginWithEmailAndPassword()
            } else {
                _error.postValue(ServerResponseCode.getError(Pair(result.code, result.reason)))
            }
        } else {
            _error.postValue(ResponseCode.networkError)
        }
    }

    private fun loginWithEmailAndPassword() {
        setJob(
            coroutineScope.launch {
                handleLoginResult(model.login(bindEmail, bindPassword))
            }
        )
    }

    private fun handleLoginResult(result: SGResult<LoginResult>?) {
        if (result != null) {
            if (result.code == 0) {
                // Kept in a field because handleGetUserInfoResult needs it to build the
                // LoginResult after the user-info call returns.
                token = result.result?.accessToken
                token?.let {
                    getUserInfo(it)
                    return
                }
                // A successful login without an access token falls through to the network error
            } else {
                _error.postValue(Pair(result.code, result.reason))
                return
            }
        }
        _error.postValue(ResponseCode.networkError)
    }

    private fun getUserInfo(accessToken: AccessToken) {
        setJob(
            coroutineScope.launch {
                handleGetUserInfoResult(
                    model.getUserInfo(
                        accessToken.id,
                        accessToken.uid
                    )
                )
            }
        )
    }

    private fun handleGetUserInfoResult(result: SGResult<LoginResult>?) {
        if (result != null) {
            if (result.code == 0) {
                // Combines the token saved at login with the fetched userInfo, which is null if
                // the response carried no result.
                _bindResult.postValue(
                    buildEmailUserWithLoginResult(
                        bindEmail,
                        bindPassword,
                        LoginResult(token, result.result?.userInfo)
                    )
                )
            } else {
                _error.postValue(Pair(result.code, result.reason))
            }
        } else {
            _error.postValue(ResponseCode.networkError)
        }
    }

}
