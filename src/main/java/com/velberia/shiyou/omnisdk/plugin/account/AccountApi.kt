/*
 * Singleton account facade that runs login, bind, switch and logout and reports how each one ends.
 * Login, bind and switch store the caller's AccountApiCallback in the single resultCallback field,
 * so a newer call replaces the earlier listener. Outcomes come back through the public
 * callbackAccountResult, callbackAccountError and callbackAccountCancelled methods. Channel logins
 * call BaseModel directly on an IO coroutine, while the other flows open OmniAccountMainActivity.
 * Logout takes its own ResponseCallback, may warn a guest user first, calls the logout endpoint,
 * deletes the stored user and then logs out each registered account plugin.
 */
package com.velberia.shiyou.omnisdk.plugin.account

import android.app.Activity
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.toSafeInt
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import com.velberia.shiyou.omnisdk.plugin.account.model.BaseModel
import com.velberia.shiyou.omnisdk.plugin.account.utils.ConfigUtil
import com.velberia.shiyou.omnisdk.plugin.account.utils.DialogParams
import com.velberia.shiyou.omnisdk.plugin.account.utils.DialogUtil
import com.velberia.shiyou.omnisdk.plugin.account.utils.UserBuilder
import com.velberia.shiyou.omnisdk.plugin.account.utils.UserDb
import com.velberia.shiyou.omnisdk.plugin.account.utils.isNotGuestUser
import com.velberia.shiyou.omnisdk.plugin.account.view.OmniAccountMainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The private constructor means the only instance is the one Holder creates, reached through the
 * companion.
 */
internal class AccountApi private constructor() {
    private val TAG = "AccountApi#"

    /**
     * Last user reported as logged in. It is set on the main thread after a successful result,
     * cleared when login starts, and filled from UserDb by bindAccount when empty.
     */
    var cacheLoggedInUser: User? = null

    private var resultCallback: AccountApiCallback<User>? = null

    /**
     * Yields 0L when no user is cached or its authUserId is null.
     */
    val cacheLongUid: Long
        get() = cacheLoggedInUser?.authUserId?.toLong() ?: 0L

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * [SDK-接口]-帐号绑定
     */
    fun bindAccount(
        activity: Activity, bindParam: Map<String, Any>, callback: AccountApiCallback<User>
    ) {
        setBindCallback(callback)
        // The safe cast only accepts an Int, so a missing key, a Long 2L or a String "2" all give
        // bindType 0.
        val bindType = bindParam["bindType"] as? Int ?: 0
        LogUtils.debugD(TAG, "bindAccount(...) called,bindType = $bindType")
        // 未缓存登录用户时，先从数据库读取最后登录的用户
        MainScope().launch {
            // The activity opens only after this lookup has run in the same coroutine.
            if (cacheLoggedInUser == null) {
                cacheLoggedInUser = UserDb().getLastLoggedInUser()
            }
            OmniAccountMainActivity.bind(activity, bindType)
        }
    }

    /**
     * [SDK-接口]-帐号切换
     */
    fun switchAccount(
        activity: Activity, switchParam: Map<String, Any>, callback: AccountApiCallback<User>
    ) {
        setSwitchCallback(callback)
        // Same fallback as bindType: anything that is not an Int becomes 0.
        val switchType = switchParam["switchType"] as? Int
            ?: 0
        LogUtils.debugD(TAG, "switchAccount(...) called,switchType = $switchType")
        // Returns Unit. The result arrives later through resultCallback.
        return OmniAccountMainActivity.switch(activity, switchType)
    }

    /**
     * 登录操作
     */
    fun login(activity: Activity, loginParam: Map<String, Any>, callback: AccountApiCallback<User>) {
        // With the cache cleared, cacheLongUid reads 0 until this login reports a user.
        cacheLoggedInUser = null
        resultCallback = callback

        val loginType = loginParam["loginType"] as? Int ?: 0
        // The presence of app_type picks the path. For example, "3" goes to the channel login with
        // toSafeInt(0) converting it, while a missing or blank value opens the login activity with
        // loginType.
        val channelType = loginParam["app_type"] as? String ?: ""
        LogUtils.debugD(TAG, "login(...) called,loginType = $loginType")
        if (channelType.isNotBlank()) {
            loginWithChannelUser(activity, channelType.toSafeInt(0), loginParam)
        } else {
            OmniAccountMainActivity.login(activity, loginType)
        }
    }

    /**
     * [内部]-渠道用户登录，带渠道类型
     */
    private fun loginWithChannelUser(
        activity: Activity,
        channelType: Int,
        channelUserInfoMap: Map<String, Any>
    ) {
        LogUtils.debugD(TAG, "loginWithChannelUser(...) called,channelType = $channelType")
        // The network call runs on IO. Its result is then handed to a handler that switches to
        // Main.
        with(CoroutineScope(Dispatchers.IO)) {
            launch {
                val model = BaseModel(activity.baseContext)
                handleChannelUserLoginResult(
                    channelType, model.loginWithChannelUser(channelUserInfoMap)
                )
            }
        }
    }

    /**
     * Maps the channel login reply to one callback. A null reply gives networkError, a non-zero
     * code gives (code, reason), and code 0 with no result gives unknownError. Otherwise it builds
     * a User tagged with channelType and passes it to callbackAccountResult, which saves it and
     * then notifies.
     */
    private fun handleChannelUserLoginResult(
        channelType: Int, loginChannelUserResult: SGResult<LoginResult>?
    ) {
        with(CoroutineScope(Dispatchers.Main)) {
            launch {
                if (loginChannelUserResult != null) {
                    if (loginChannelUserResult.code == 0) {
                        loginChannelUserResult.result?.apply {
                            UserBuilder(channelType).populatedWithLoginResult(this).build()
                                .apply {
                                    callbackAccountResult(this)
                                }
                        } ?: callbackAccountError(OmniResponseCode.unknownError)
                    } else callbackAccountError(
                        loginChannelUserResult.code to loginChannelUserResult.reason
                    )
                } else callbackAccountError(ResponseCode.networkError)
            }
        }
    }

    /**
     * Three outcomes are possible. With no stored user it succeeds at once. A non-guest user, or a
     * setup where the integrator supplies its own UI, goes straight to the server logout. A guest
     * user first sees a warning dialog.
     */
    fun logout(activity: Activity, callback: ResponseCallback) {
        LogUtils.debugD(TAG, "do logout")

        with(CoroutineScope(Dispatchers.IO)) {
            launch {
                val user = UserDb().getLastLoggedInUser()

                // 没有已登录用户，直接走成功回调
                if (user == null) callbackLogoutSucceeded(activity, callback)
                else {
                    // 非游客帐号 或 接入方自定义了 UI，则直接走 logout api
                    if (user.isNotGuestUser() || ConfigUtil.cpCustomizedUi) logout(activity, user, callback)
                    else {
                        // The user was read on an IO coroutine, so the dialog is launched back on
                        // the main thread.
                        with(MainScope()) {
                            MainScope().launch {
                                showLogoutGuestAccountWarningTips(activity, user, callback)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The negative button continues logging out the guest. The positive button starts a bind with
     * empty params, so bindType is 0. That bind replaces resultCallback with the anonymous
     * callback below. If the bind succeeds, the bound user returned is the one logged out.
     */
    private fun showLogoutGuestAccountWarningTips(
        activity: Activity, user: User, callback: ResponseCallback
    ) {
        DialogUtil.showWarningDialog(
            activity, DialogParams(activity).apply {
                title = "omni_sg_account_warning_dialog_title"
                message = "omni_sg_account_guest_account_logged_out_tips"
                negativeBtnText = "omni_sg_account_guest_account_logged_out_continue_text"
                negativeBtnClickAction = { dialog, _ ->
                    logout(activity, user, callback)
                    dialog.cancel()
                }
                positiveBtnText = "omni_sg_account_bind_tips_bind_button_text"
                positiveBtnClickAction = { dialog, _ ->
                    bindAccount(activity, mapOf(), object : AccountApiCallback<User> {
                        override fun onSuccess(result: User) {
                            logout(activity, result, callback)
                            dialog.cancel()
                        }

                        override fun onCancel() {
                            // A cancelled bind is reported as a logout failure with the
                            // logoutFailed code.
                            callbackLogoutFailed(OmniResponseCode.logoutFailed, callback)
                        }

                        override fun onError(error: Pair<Int, String>) {
                            callbackLogoutFailed(error, callback)
                        }
                    })
                }
            }
        )
    }

    /**
     * Sends the user's tokenId as access_token, together with HttpProxy's default params, to the
     * account logout URL.
     */
    private fun logout(activity: Activity, user: User, callback: ResponseCallback) {
        with(CoroutineScope(Dispatchers.IO)) {
            launch {
                val tokenId = user.tokenId
                val client = HttpClient().newBuilder()
                    .url(UrlManager.getInstance().sdkUrl.account.logout)
                    .params(HttpProxy.addDefault(mapOf("access_token" to tokenId)))
                    .addInterceptors(listOf(UserAgentInterceptor()))
                    .build()
                // The value is null when the request throws, the HTTP status is not a success, the
                // body is empty, or the JSON fails to parse.
                val response: SGResult<Any>? = try {
                    val service = client.buildRetrofit(client.buildClient(client.interceptors))
                        .create(ApiService::class.java)
                    val httpResponse = service.post(client.url, client.params)
                    if (client.isResponseSuccess(httpResponse)) {
                        val jsonData = httpResponse.body()?.string()
                        LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                        jsonData?.let {
                            try {
                                Gson().fromJson<SGResult<Any>>(it, object : TypeToken<SGResult<Any>>() {}.type)
                            } catch (e: Exception) {
                                LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                                null
                            }
                        }
                    } else null
                } catch (e: Exception) {
                    e.printDebugStackTrace()
                    null
                }

                // Every null case above becomes networkError. A server code other than 0 is passed
                // on with its reason.
                if (response == null) callbackLogoutFailed(ResponseCode.networkError, callback)
                else if (response.code != 0) callbackLogoutFailed(response.code to response.reason, callback)
                else {
                    // The local user is removed only after the server confirms with code 0.
                    UserDb().deleteUserByToken(tokenId)
                    callbackLogoutSucceeded(activity, callback)
                }
            }
        }
    }

    /**
     * Runs on whatever thread calls it, which is IO on the server path. Each plugin logout is
     * launched on the main scope and its result is ignored. The caller's onSuccess fires without
     * waiting for those launches.
     */
    private fun callbackLogoutSucceeded(activity: Activity, logoutCallback: ResponseCallback) {
        // 登出所有插件
        PluginManager.getInstance().accountPlugins.forEach {
            MainScope().launch {
                it.value.second.logout(activity, object : ResponseCallback {
                    override fun onSuccess() {}

                    override fun onFailure(responseCode: Pair<Int, String>) {}
                })
            }
        }
        logoutCallback.onSuccess()
    }

    private fun callbackLogoutFailed(error: Pair<Int, String>, logoutCallback: ResponseCallback) {
        logoutCallback.onFailure(error)
    }

    /**
     * Public so the account UI can report errors. It does nothing when no callback is stored.
     */
    fun callbackAccountError(error: Pair<Int, String>) {
        LogUtils.debugE(TAG, "callbackAccountError => $error")
        resultCallback?.onError(error)
    }

    /**
     * Also does nothing when no callback is stored. The stored callback is kept afterwards.
     */
    fun callbackAccountCancelled() {
        LogUtils.debugE(TAG, "callbackAccountCancelled() called")
        resultCallback?.onCancel()
    }

    /**
     * Clears the stored logged-in state before saving, then uses the object that saveOrUpdate
     * returns. The cache update and onSuccess happen on Main, so the cache is set before the
     * listener runs.
     */
    fun callbackAccountResult(user: User) {
        val scope = CoroutineScope(Dispatchers.IO)
        with(scope) {
            launch {
                UserDb().clearLoggedInState()
                // 保存 User 信息
                UserDb().saveOrUpdate(user).apply {
                    launch(Dispatchers.Main) {
                        cacheLoggedInUser = this@apply
                        resultCallback?.onSuccess(this@apply)
                    }
                }
            }
        }
    }

    /**
     * All four accessors read or write the same resultCallback field that login uses. Bind and
     * switch therefore share one listener slot with login.
     */
    private fun getBindCallback(): AccountApiCallback<User>? {
        return resultCallback
    }

    private fun getSwitchCallback(): AccountApiCallback<User>? {
        return resultCallback
    }

    private fun setBindCallback(callback: AccountApiCallback<User>) {
        resultCallback = callback
    }

    private fun setSwitchCallback(callback: AccountApiCallback<User>) {
        resultCallback = callback
    }

    /**
     * instance and getInstance, which Java sees as sharedInstance, both return the single Holder
     * object. That object is created when Holder is first accessed.
     */
    internal companion object {
        val instance: AccountApi
            get() = Holder.singletonInstance
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    private object Holder {
        val singletonInstance = AccountApi()
    }
}
