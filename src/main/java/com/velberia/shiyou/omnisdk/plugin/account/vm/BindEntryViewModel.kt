/*
 * Binds the current SDK user to a third-party account through an account plugin, then logs in with
 * that account and publishes the outcome as LiveData. bindWithThirdPartyAccount looks up the
 * plugin by name and starts its bind flow. On success it launches a coroutine that sends the bind
 * request through the model, and if the server accepts it, a second coroutine performs the login.
 * Every failure, cancellation or null response ends up in error, and only a completed login fills
 * bindResult.
 */
package com.velberia.shiyou.omnisdk.plugin.account.vm

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.plugin.account.AccountApi
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.ServerResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.model.BindEntryModel
import com.velberia.shiyou.omnisdk.plugin.account.utils.buildChannelUserWithLoginResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the account type, plugin name, SDK uid and login map from the bind call in fields, because
 * the callback and the later coroutines read them after the method has returned.
 */
internal class BindEntryViewModel(private val model: BindEntryModel, coroutineScope: CoroutineScope) : BaseViewModel(coroutineScope) {

    private val _error = MutableLiveData<Pair<Int, String>>()
    private val _bindResult = MutableLiveData<User>()

    val error: LiveData<Pair<Int, String>>
        get() = _error

    val bindResult: LiveData<User>
        get() = _bindResult

    private var accountType: Int = 0
    private var sdkLongUid: Long = 0L
    private var pluginName: String = ""
    private var loginUserMap: Map<String, Any> = mapOf()

    fun bindWithThirdPartyAccount(activity: Activity, type: Int, accountPluginName: String) {
        accountType = type
        pluginName = accountPluginName
        sdkLongUid = AccountApi.getInstance().cacheLongUid
        // The elvis branch runs when the plugin lookup or its second yields null, so no bind flow
        // starts and only unknownError is posted.
        PluginManager.getInstance().accountPlugins[pluginName]?.second?.bindAccount(activity, mapOf(), object : BindAccountCallback {
            override fun onSuccess(bindUser: Map<String, Any>, loginUser: Map<String, Any>) {
                // Both maps carry the same accountType, under auth_type for binding and app_type
                // for login. The login map is stored in a field because it is used only after the
                // bind request succeeds.
                val bindUserMap = bindUser + ("auth_type" to accountType)
                loginUserMap = loginUser + ("app_type" to accountType)
                LogUtils.debugI(TAG, "bindUserMap = $bindUserMap")
                LogUtils.debugI(TAG, "loginUserMap = ${loginUserMap}")
                setJob(coroutineScope.launch {
                    handleBindResult(model.bindWithThirdPartyAccount(sdkLongUid, bindUserMap))
                })
            }

            override fun onFailure(responseCode: Pair<Int, String>) {
                _error.postValue(responseCode)
            }

            override fun onCancel() {
                _error.postValue(ResponseCode.cancelled)
            }
        }) ?: run {
            _error.postValue(OmniResponseCode.unknownError)
        }
    }

    /**
     * handle the result of bindWithThirdPartyAccount
     * @param result result of bindWithThirdPartyAccount
     */
    private fun handleBindResult(result: SGResult<Any>?) {
        result?.let {
            // Code 0 chains straight into the login step. Other codes go through
            // ServerResponseCode.getError, and a null result counts as a network error.
            if (it.code == 0) {
                loginWithThirdPartyAccount()
            } else {
                _error.postValue(ServerResponseCode.getError(it.code to it.reason))
            }
        } ?: run {
            _error.postValue(ResponseCode.networkError)
        }
    }

    private fun loginWithThirdPartyAccount() {
        setJob(coroutineScope.launch {
            handleThirdPartyAccountLoginResult(model.loginWithThirdPartyAccount(loginUserMap))
        })
    }
    /**
     * handle the result of loginWithThirdPartyAccount
     * @param result result of loginWithThirdPartyAccount
     */
    private fun handleThirdPartyAccountLoginResult(result: SGResult<LoginResult>?) {
        result?.run {
            if (code == 0) {
                _bindResult.postValue(buildChannelUserWithLoginResult(
                        accountType, loginUserMap.toJson(), result.result!!
                ))
            } else {
                // Unlike a bind failure, a login failure posts the server code and reason without
                // mapping them.
                _error.postValue(code to reason)
            }
        } ?: run {
            _error.postValue(ResponseCode.networkError)
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards to the plugin named in the most recent bindWithThirdPartyAccount call, so that
        // call must come first.
        PluginManager.getInstance().accountPlugins[pluginName]?.second?.onActivityResult(activity, requestCode, resultCode, data)
    }
}
