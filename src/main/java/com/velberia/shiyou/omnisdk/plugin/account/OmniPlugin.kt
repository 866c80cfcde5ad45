/*
 * Adapts the AccountApi singleton to the GeneralPlugin contract. Each lifecycle and account call
 * first runs the base-class version and then forwards to AccountApi. Login, switch and bind wrap
 * the caller's callback in an adapter. The adapter drops the User on success and reports empty
 * maps instead, while error pairs and cancellation pass through unchanged. Logout hands the
 * caller's callback to AccountApi directly. The plugin claims support only for the LOGIN function
 * and for no method names.
 */
package com.velberia.shiyou.omnisdk.plugin.account

import android.app.Activity
import android.os.Bundle
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.core.config.PluginFunctionName
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin

class OmniPlugin : GeneralPlugin() {
    /**
     * True only for the LOGIN function name. Any other name gives false, even though
     * switchAccount, bindAccount and logout are overridden below.
     */
    override fun isSupported(functionName: String): Boolean {
        return functionName == PluginFunctionName.LOGIN.name
    }

    /**
     * No method name is reported as supported.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        return false
    }

    /**
     * AccountApi gets the creation event after the base class has handled it.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        AccountApi.getInstance().onCreate(activity, savedInstanceState)
    }

    /**
     * The User returned by AccountApi is discarded, so a caller that needs user data cannot get it
     * from this success map.
     */
    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        super.login(activity, loginParam, callback)
        AccountApi.getInstance().login(activity, loginParam, object : AccountApiCallback<User> {
            override fun onSuccess(result: User) {
                callback.onSuccess(mapOf())
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    /**
     * The caller's callback is passed through as is, so AccountApi reports to it directly.
     */
    override fun logout(activity: Activity, callback: ResponseCallback) {
        super.logout(activity, callback)
        AccountApi.getInstance().logout(activity, callback)
    }

    /**
     * Same adapter shape as login: success carries an empty map.
     */
    override fun switchAccount(activity: Activity, switchParam: Map<String, Any>, callback: SwitchAccountCallback) {
        super.switchAccount(activity, switchParam, callback)
        AccountApi.getInstance().switchAccount(activity, switchParam, object : AccountApiCallback<User> {
            override fun onSuccess(result: User) {
                callback.onSuccess(mapOf())
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    /**
     * Bind success is reported with two empty maps.
     */
    override fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback) {
        super.bindAccount(activity, bindParam, callback)
        AccountApi.getInstance().bindAccount(activity, bindParam, object : AccountApiCallback<User> {
            override fun onSuccess(result: User) {
                callback.onSuccess(mapOf(), mapOf())
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }
}
