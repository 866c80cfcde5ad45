/*
 * Routes the SDK's login, switch-account, bind and logout requests either through the active
 * channel SDK or through the account plugin, and keeps the logged-in user for later queries. login
 * picks a path from the channel's supported functions. The channel path feeds the channel's user
 * map into the same plugin login that the other paths use. Every successful plugin result reloads
 * the user from local storage through setUserInfo, not from the callback's map. A shared
 * behaviorLog buffer is cleared when each login, switch or bind starts, collects short tokens
 * along the way, and is written out and cleared by saveBehaviorLog when the flow ends.
 */
package com.velberia.shiyou.omnisdk.project.manager

import android.app.Activity
import com.velberia.shiyou.omnisdk.basic.JsonUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.NetworkUtils
import com.velberia.shiyou.omnisdk.basic.build.SDK_NAME
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.config.ChannelFunctionName
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.core.db.getUser
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.project.callback.BindAccountCallback
import com.velberia.shiyou.omnisdk.project.callback.LoginCallback
import com.velberia.shiyou.omnisdk.project.callback.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.project.constant.PluginNode
import com.velberia.shiyou.omnisdk.project.interfaces.IAccount
import com.velberia.shiyou.omnisdk.project.utils.BehaviorLogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountManager private constructor() : IAccount {

    /**
     * The JVM initializes this only when instance is first read, so the plugin lookup in the
     * constructor happens at that moment and only once.
     */
    private object SingletonHolder {
        val holder = AccountManager()
    }

    companion object {
        val instance = SingletonHolder.holder
        /**
         * The instance property already compiles to a getInstance() getter, so this function needs
         * another JVM name to avoid a signature clash; Java callers reach it as sharedInstance().
         */
        @JvmName("sharedInstance") fun getInstance() = instance
        private const val TAG = "AccountManager# "
    }

    /**
     * Looked up once when the singleton is built; if it is null then, login, switchAccount and
     * bindAccount all end in noPlugin and logout reports loginNoPlugin.
     */
    private val accountPlugin = PluginManager.instance.getPlugin(PluginNode.OMNI_ACCOUNT.pluginName)
    /**
     * Accumulates tokens such as |ao, |ls or |end:s for the current flow; every flow shares it,
     * and it is emptied both when a flow starts and after each save.
     */
    private val behaviorLog = StringBuilder()
    private val logName = "oal"
    /**
     * Last user read from storage; null until setUserInfo finds one, and set back to null by
     * logout.
     */
    private var user: User? = null

    // 获取用户信息
    fun setUserInfo(activity: Activity, callback: LoginCallback? = null) {
        // The read runs on an IO thread, so callback.onSuccess is also invoked there, and it is
        // invoked even when no stored user is found.
        CoroutineScope(Dispatchers.IO).launch {
            val u = getUser(activity)
            // A null read leaves any earlier user in place instead of clearing it.
            if (u != null) {
                instance.user = u
            }
            callback?.onSuccess()
        }
    }

    override fun getUserInfo(): String? {
        // Yields null when no user is loaded. isRelated is false only for type 1, so type 1 gives
        // false and type 2 gives true; certification and ext are always empty strings.
        return user?.run {
            JsonUtils.toJson(
                mapOf(
                    "uid" to authUserId,
                    "cpUid" to cpUid,
                    "type" to type,
                    "token" to tokenId,
                    "showName" to showName,
                    "certification" to "",
                    "isRelated" to (type != 1),
                    "ext" to ""
                )
            )
        }
    }

    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        behaviorLog.clear()
        // The start line is written at once with a millisecond timestamp, separately from the
        // buffered tokens saved at the end.
        BehaviorLogUtils.writeBehaviorLog(activity, logName, System.currentTimeMillis().toString() + " start login")
        // With no connection, no channel or plugin is contacted; the failure is reported before
        // the log is saved.
        if (!NetworkUtils.isConnected(activity)) {
            callback.onFailure(OmniResponseCode.networkError)
            behaviorLog.append("|end,net-error")
            saveBehaviorLog(activity)
            return
        }
        // 1. 判断渠道sdk
        val channel = ChannelManager.instance.channel
        // Branches are tested in order, so a channel that supports both singleton and integrated
        // login takes the singleton path.
        when {
            // 1.1 不存在，走欧米茄账号体系
            channel == null -> omniSDKAccount(activity, loginParam, callback)
            // 1.2 渠道sdk独立账号登录
            channel.isSupported(ChannelFunctionName.SINGLETON_LOGIN.name) -> {
                behaviorLog.append("|ac:${SDKInfo.omniChannelName}")
                channel.login(activity, loginParam, object : com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback {
                    override fun onCancel() {
                        callback.onCancel()
                        behaviorLog.append("|end:c")
                        saveBehaviorLog(activity)
                    }

                    override fun onFailure(responseCode: Pair<Int, String>) {
                        callback.onFailure(responseCode)
                        behaviorLog.append("|end:f,${responseCode.first}")
                        saveBehaviorLog(activity)
                    }

                    // The channel's user map is not stored here; it becomes the parameter map for
                    // the plugin login, which finishes the flow and saves the log.
                    override fun onSuccess(user: Map<String, Any>) {
                        // 走欧米茄账号体系进行绑定
                        loginWithChannelUser(activity, user, callback)
                    }
                })
            }
            channel.isSupported(ChannelFunctionName.INTEGRATED_LOGIN.name) -> {
                // 整合登录：记录行为日志，再走欧米茄账号体系
                behaviorLog.append("|ai:${SDKInfo.omniChannelName}")
                omniSDKAccount(activity, loginParam, callback)
            }
            else -> omniSDKAccount(activity, loginParam, callback)
        }
    }

    // 欧米茄账号体系登录
    private fun loginWithChannelUser(activity: Activity, channelUserInfoMap: Map<String, Any>, callback: LoginCallback) {
        LogUtils.debugI(TAG, "loginWithChannelUser-bind start")
        behaviorLog.append("|ls")
        // Adding the pair yields a new map in which app_type is always the channel id, replacing
        // any app_type the channel returned; the channel's own map is left unchanged.
        val loginParam = channelUserInfoMap + ("app_type" to SDKInfo.omniChannelId)
        jumpAccountPlugin(callback, activity, loginParam)
    }

    // 欧米茄账号体系登录
    private fun omniSDKAccount(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        LogUtils.debugI(TAG, "omniSDKAccount start")
        behaviorLog.append("|ao")
        jumpAccountPlugin(callback, activity, loginParam)
    }

    // 跳转account插件登录
    private fun jumpAccountPlugin(callback: LoginCallback, activity: Activity, loginParam: Map<String, Any>) {
        if (accountPlugin == null) {
            noPlugin(callback, activity)
        } else {
            accountPlugin.login(activity, loginParam, object : com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback {
                override fun onCancel() {
                    callback.onCancel()
                    behaviorLog.append("|end:c")
                    saveBehaviorLog(activity)
                }

                override fun onFailure(responseCode: Pair<Int, String>) {
                    callback.onFailure(responseCode)
                    behaviorLog.append("|end:f,${responseCode.first}")
                    saveBehaviorLog(activity)
                }

                // The user map is ignored, and setUserInfo reloads the user from storage in the
                // background. The log is saved without waiting for that reload, so the caller's
                // onSuccess can arrive after end:s is written.
                override fun onSuccess(user: Map<String, Any>) {
                    setUserInfo(activity, callback)
                    behaviorLog.append("|end:s")
                    saveBehaviorLog(activity)
                }
            })
        }
    }

    override fun logout(activity: Activity, callback: ResponseCallback) {
        // The local user is cleared before either logout runs, so it stays cleared even if the
        // channel or plugin logout fails.
        user = null
        // 存在渠道，则先渠道登出
        ChannelManager.instance.channel?.logout(activity, object : ResponseCallback {
            override fun onSuccess() {
                accountPlugin?.logout(activity, callback) ?: callback.onFailure(OmniResponseCode.loginNoPlugin)
            }

            // On channel failure the account plugin is not logged out; the caller gets only the
            // channel's code.
            override fun onFailure(responseCode: Pair<Int, String>) {
                // 渠道登出失败
                callback.onFailure(responseCode)
            }
        })?: accountPlugin?.logout(activity, callback) ?: callback.onFailure(OmniResponseCode.loginNoPlugin)
    }

    /**
     * Unlike login, no network check is made before handing off to the plugin.
     */
    override fun switchAccount(activity: Activity, switchParam: Map<String, Any>, callback: SwitchAccountCallback) {
        behaviorLog.clear()
        BehaviorLogUtils.writeBehaviorLog(activity, logName, System.currentTimeMillis().toString() + " start switch")
        if (accountPlugin == null) {
            noPlugin(callback, activity)
        } else {
            accountPlugin.switchAccount(activity, switchParam, object : com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback {
                override fun onCancel() {
                    callback.onCancel()
                    behaviorLog.append("|end:c")
                    saveBehaviorLog(activity)
                }

                override fun onFailure(responseCode: Pair<Int, String>) {
                    callback.onFailure(responseCode)
                    behaviorLog.append("|end:f,${responseCode.first}")
                    saveBehaviorLog(activity)
                }

                override fun onSuccess(user: Map<String, Any>) {
                    setUserInfo(activity, callback)
                    behaviorLog.append("|end:s")
                    saveBehaviorLog(activity)
                }

            })
        }
    }

    override fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback) {
        behaviorLog.clear()
        BehaviorLogUtils.writeBehaviorLog(activity, logName, System.currentTimeMillis().toString() + " start bind")
        if (accountPlugin == null) {
            noPlugin(callback, activity)
        } else {
            accountPlugin.bindAccount(activity, bindParam, object : com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback{
                override fun onCancel() {
                    callback.onCancel()
                    behaviorLog.append("|end:c")
                    saveBehaviorLog(activity)
                }

                override fun onFailure(responseCode: Pair<Int, String>) {
                    callback.onFailure(responseCode)
                    behaviorLog.append("|end:f,${responseCode.first}")
                    saveBehaviorLog(activity)
                }

                // Both returned maps are ignored; as in login, setUserInfo reloads the user from
                // storage and then calls callback.onSuccess.
                override fun onSuccess(bindUser: Map<String, Any>, loginUser: Map<String, Any>) {
                    setUserInfo(activity, callback)
                    behaviorLog.append("|end:s")
                    saveBehaviorLog(activity)
                }

            })
        }
    }

    /**
     * Persists the buffered tokens under logName and then empties the buffer, so each flow's
     * tokens are saved once.
     */
    private fun saveBehaviorLog(activity: Activity) {
        BehaviorLogUtils.saveBehaviorLog(activity, logName, behaviorLog.toString())
        behaviorLog.clear()
    }

    /**
     * Also used by switchAccount and bindAccount, whose callbacks are passed in here as
     * LoginCallback; it ends the flow with loginNoPlugin and the p-null token.
     */
    private fun noPlugin(callback: LoginCallback, activity: Activity) {
        LogUtils.e(TAG, "${SDK_NAME}SDK account Failed, Please check whether the account plugin is configured in the [project_config.json] file.")
        callback.onFailure(OmniResponseCode.loginNoPlugin)
        behaviorLog.append("|end:p-null")
        saveBehaviorLog(activity)
    }

}
