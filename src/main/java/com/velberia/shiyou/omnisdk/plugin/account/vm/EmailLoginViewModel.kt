/*
 * Drives email login and registration for a view. The check methods validate input, post any
 * failure to error and return it. login or register then launches a coroutine on the shared scope
 * that calls the model. On a code-0 response the access token is kept and used for a second model
 * call that fetches user info, and success there posts a User built from the stored email,
 * password and token to loginResult. A null response posts the network error, and server failures
 * also go to error. login or register must run first, because the user-info step reads the email,
 * password and token they leave behind.
 */
package com.velberia.shiyou.omnisdk.plugin.account.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velberia.shiyou.omnisdk.core.entity.AccessToken
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.ServerResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.model.EmailLoginModel
import com.velberia.shiyou.omnisdk.plugin.account.utils.DataUtil
import com.velberia.shiyou.omnisdk.plugin.account.utils.buildEmailUserWithLoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EmailLoginViewModel(
    private val model: EmailLoginModel,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope) {
    /**
     * Set by login and register and read when the User is built after the user-info call; reading
     * it before either has run throws.
     */
    private lateinit var email: String
    private lateinit var password: String
    /**
     * Kept between the two network steps so the final LoginResult can pair this token with the
     * fetched user info.
     */
    private var token: AccessToken? = null

    /**
     * Carries code and message pairs from local checks as well as from server and network
     * failures.
     */
    private val _error = MutableLiveData<Pair<Int, String>>()
    val error: LiveData<Pair<Int, String>>
        get() = _error

    private val _loginResult = MutableLiveData<User>()
    val loginResult: LiveData<User>
        get() = _loginResult

    /**
     * The password is checked only when the email passes, so at most one failure is posted. For
     * example, a bad email with a bad password posts and returns the email failure alone. The
     * returned pair lets the caller decide whether to go on to login.
     */
    fun checkLoginData(email: String, password: String): Pair<Int, String> {
        var result = DataUtil.checkEmail(email)
        if (result == ResponseCode.succeeded)
            result = DataUtil.checkLoginPassword(password)
        if (result != ResponseCode.succeeded)
            _error.postValue(result)
        return result
    }

    fun login(email: String, password: String) {
        this.email = email
        this.password = password
        // The model call runs inside the coroutine, and its result goes straight to
        // handleLoginResult, which may launch the follow-up user-info job.
        setJob(coroutineScope.launch {
            handleLoginResult(model.login(email, password))
        })
    }

    fun checkRegisterData(email: String, password: String): Pair<Int, String> {
        var result = DataUtil.checkEmail(email)
        if (result == ResponseCode.succeeded)
            // Same order as checkLoginData, but the password is checked against the registration
            // rules.
            result = DataUtil.checkRegisterPassword(password)
        if (result != ResponseCode.succeeded)
            _error.postValue(result)
        return result
    }

    fun register(email: String, password: String) {
        this.email = email
        this.password = password
        setJob(coroutineScope.launch {
            // Registration feeds the same handler as login, so a successful register also fetches
            // user info and ends in loginResult.
            handleLoginResult(model.register(email, password))
        })
    }

    private fun handleLoginResult(result: SGResult<LoginResult>?) {
        result.let {
            if (it == null) {
                _error.postValue(ResponseCode.networkError)
            } else {
                // Zero is the success code; any other code passes through
                // ServerResponseCode.getError before it is posted.
                if (it.code == 0) {
                    token = it.result?.accessToken
                    // A successful response without a token is reported as a network error
                    token?.let { token ->
                        getUserInfo(token)
                    } ?: _error.postValue(ResponseCode.networkError)
                } else {
                    _error.postValue(ServerResponseCode.getError(Pair(it.code, it.reason)))
                }
            }
        }
    }

    private fun getUserInfo(accessToken: AccessToken) {
        // Launched from inside the login coroutine as a separate job on the same scope, passing
        // the token's id and uid to the model.
        setJob(coroutineScope.launch {
            handleGetUserInfoResult(
                model.getUserInfo(
                    accessToken.id,
                    accessToken.uid
                )
            )
        })
    }

    private fun handleGetUserInfoResult(result: SGResult<LoginResult>?) {
        result.let {
            if (it == null) {
                _error.postValue(ResponseCode.networkError)
            } else {
                if (it.code == 0) {
                    _loginResult.postValue(
                        buildEmailUserWithLoginResult(
                            email,
                            password,
                            LoginResult(token, it.result?.userInfo)
                        )
                    )
                } else {
                    // Here the server code and reason are posted as received, without the
                    // ServerResponseCode mapping used after login.
                    _error.postValue(Pair(it.code, it.reason))
                }
            }
        }
    }
}
