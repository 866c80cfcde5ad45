/*
 * Runs three login flows for an account screen: third-party login through an account plugin, guest
 * login that first checks whether the device is bound, and re-login of a stored silent user. Each
 * flow launches a coroutine on the shared scope, hands the job to setJob, awaits a model call and
 * passes the SGResult through checkSGResult, which posts null or non-zero results to error. Later
 * steps read fields written earlier in the same flow (accountType, pluginName, channelUserInfo,
 * tempAccessToken, silentUser), so starting another flow overwrites them. All outputs use
 * postValue, so they can be emitted from any thread.
 */
package com.velberia.shiyou.omnisdk.plugin.account.vm

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.entity.AccessToken
import com.velberia.shiyou.omnisdk.core.entity.BoundState
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.ServerResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.model.LoginEntryModel
import com.velberia.shiyou.omnisdk.plugin.account.utils.buildChannelUserWithLoginResult
import com.velberia.shiyou.omnisdk.plugin.account.utils.buildGuestUserWithLoginResult
import com.velberia.shiyou.omnisdk.plugin.account.utils.buildSilentUserWithUserInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginEntryViewModel(
    private val model: LoginEntryModel,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope) {
    /**
     * Added as "app_type" to the plugin's user map and passed to buildChannelUserWithLoginResult;
     * loginGuest overwrites it with 1.
     */
    private var accountType = 0

    private val _error = MutableLiveData<Pair<Int, String>>()
    val error: LiveData<Pair<Int, String>> = _error
    private val _loginResult = MutableLiveData<User>()
    val loginResult: LiveData<User> = _loginResult
    /**
     * Receives the bound type when the device is already bound, in place of a guest login.
     */
    private val _getDeviceBoundResult = MutableLiveData<Int>()
    val getDeviceBoundResult: LiveData<Int> = _getDeviceBoundResult

    private var pluginName = ""
    private var channelUserInfo = ""

    /**
     * A missing plugin posts unknownError at once. On success, the augmented user map is kept as
     * JSON for building the user later and is also sent to the server.
     */
    fun loginWithThirdPartyAccount(activity: Activity, type: Int, accountPluginName: String) {
        accountType = type
        pluginName = accountPluginName
        val pluginInfo = PluginManager.instance.accountPlugins[pluginName]
        val plugin = pluginInfo?.second
        if (plugin == null) {
            _error.postValue(OmniResponseCode.unknownError)
        } else {
            plugin.login(activity, emptyMap(), object : LoginCallback {
                override fun onSuccess(user: Map<String, Any>) {
                    // Map plus pair yields a new map, and any "app_type" already supplied by the
                    // plugin is replaced by accountType.
                    val loginUserMap = user + ("app_type" to accountType)
                    LogUtils.debugI(TAG, "loginUserMap = $loginUserMap")
                    channelUserInfo = loginUserMap.toJson()
                    setJob(coroutineScope.launch {
                        handleThirdPartyAccountLoginResult(model.loginWithThirdPartyAccount(loginUserMap))
                    })
                }

                override fun onFailure(responseCode: Pair<Int, String>) {
                    _error.postValue(responseCode)
                }

                override fun onCancel() {
                    _error.postValue(ResponseCode.cancelled)
                }
            })
        }
    }

    private fun handleThirdPartyAccountLoginResult(result: SGResult<LoginResult>?) {
        val loginResult = checkSGResult(result)
        loginResult?.let {
            val user = buildChannelUserWithLoginResult(accountType, channelUserInfo, loginResult)
            _loginResult.postValue(user)
        }
    }

    fun loginGuest() {
        // guest account type
        accountType = 1
        setJob(coroutineScope.launch {
            handleGetDeviceBoundState(model.getDeviceBoundState())
        })
    }

    /**
     * Four outcomes: null posts networkError; the deviceNotBound code starts guest login; code 0
     * with boundType above 0 posts that type (boundType 2 emits 2); anything else, including code
     * 0 with a null result or boundType 0, posts the raw code and reason.
     */
    private fun handleGetDeviceBoundState(
        result: SGResult<BoundState>?
    ) {
        if (result == null) {
            _error.postValue(ResponseCode.networkError)
        } else if (result.code == ServerResponseCode.deviceNotBound.first) {
            setJob(coroutineScope.launch {
                handleGuestLoginResult(model.loginGuest())
            })
        } else {
            if (result.code == 0 && (result.result?.boundType ?: 0) > 0) {
                _getDeviceBoundResult.postValue(result.result!!.boundType)
            } else {
                _error.postValue(result.code to result.reason)
            }
        }
    }

    /**
     * A successful response whose accessToken is null ends the flow without posting anything.
     */
    private fun handleGuestLoginResult(result: SGResult<LoginResult>?) {
        val loginResult = checkSGResult(result)
        loginResult?.let {
            it.accessToken?.run {
                loginWithAccessToken(this)
            }
        }
    }

    /**
     * Keeps the guest token across the coroutine so the handler can pair it with the fetched
     * userInfo; any token in the user-info response is ignored.
     */
    private var tempAccessToken: AccessToken? = null
    private fun loginWithAccessToken(token: AccessToken) {
        tempAccessToken = token
        setJob(coroutineScope.launch {
            val accessToken = tempAccessToken!!
            handleGetGuestUserInfoResult(model.getUserInfo(accessToken.id, accessToken.uid))
        })
    }

    private fun handleGetGuestUserInfoResult(result: SGResult<LoginResult>?) {
        val loginResult = checkSGResult(result)
        loginResult?.let {
            val user = buildGuestUserWithLoginResult(
                LoginResult(
                    tempAccessToken,
                    it.userInfo
                )
            )
            _loginResult.postValue(user)
        }
    }

    private lateinit var silentUser: User
    /**
     * silentUser is assigned before launch because the coroutine and its handler read the field,
     * not the parameter.
     */
    fun loginWithSilentUser(user: User) {
        silentUser = user
        setJob(coroutineScope.launch {
            handleGetSilentUserInfoResult(
                model.getUserInfo(
                    silentUser.tokenId,
                    silentUser.authUserId.toLong()
                )
            )
        })
    }

    private fun handleGetSilentUserInfoResult(
        result: SGResult<LoginResult>?
    ) {
        val loginResult = checkSGResult(result)
        loginResult?.let {
            // Forces userInfo non-null, so a successful response without it throws instead of
            // posting an error.
            val user = buildSilentUserWithUserInfo(silentUser, it.userInfo!!)
            _loginResult.postValue(user)
        }
    }

    /**
     * Code 0 returns result, which may itself be null and then makes callers post nothing; any
     * other code is mapped through ServerResponseCode.getError before posting.
     */
    private fun <T> checkSGResult(result: SGResult<T>?): T? {
        return if (result == null) {
            _error.postValue(ResponseCode.networkError)
            null
        } else if (result.code == 0) {
            result.result
        } else {
            _error.postValue(ServerResponseCode.getError(result.code to result.reason))
            null
        }
    }

    /**
     * Forwards to the plugin chosen by the last loginWithThirdPartyAccount call; when no plugin is
     * registered under pluginName, the null-safe chain does nothing.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        PluginManager.instance.accountPlugins[pluginName]?.second?.onActivityResult(activity, requestCode, resultCode, data)
    }
}
