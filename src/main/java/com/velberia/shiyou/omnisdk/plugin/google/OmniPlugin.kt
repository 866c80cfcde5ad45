/*
 * Adapts the Google sign-in flow to the SDK's GeneralPlugin contract. login, switchAccount and
 * bindAccount each start GoogleApi.getInstance().login. Each then translates its GoogleApiCallback
 * into the SDK callback, passing GoogleUserInfo maps on success and the error pair unchanged on
 * failure. logout goes straight to GoogleApi. The host must route onActivityResult here so that a
 * pending sign-in can complete.
 */
package com.velberia.shiyou.omnisdk.plugin.google

import android.app.Activity
import android.content.Intent
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.core.config.PluginFunctionName
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin

/**
 * Google 插件入口
 */
class OmniPlugin : GeneralPlugin() {
    override fun isSupported(functionName: String): Boolean {
        // Only the login function name is reported as supported, even though switchAccount and
        // bindAccount are overridden too.
        return functionName == PluginFunctionName.LOGIN.name
    }

    override fun isMethodSupported(methodName: String): Boolean {
        return false
    }

    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        GoogleApi.getInstance().login(activity, object : GoogleApiCallback<GoogleUserInfo> {
            override fun onSuccess(result: GoogleUserInfo) {
                callback.onSuccess(result.loginDataMap)
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }
        })
    }

    override fun switchAccount(
        activity: Activity,
        switchParam: Map<String, Any>,
        callback: SwitchAccountCallback
    ) {
        // Switching accounts is a fresh sign-in with the same mapping as login. Passing callback
        // here compiles only because SwitchAccountCallback is a LoginCallback.
        login(activity, switchParam, callback)
    }

    override fun logout(activity: Activity, callback: ResponseCallback) {
        GoogleApi.getInstance().logout(activity, callback)
    }

    override fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback) {
        GoogleApi.getInstance().login(activity, object : GoogleApiCallback<GoogleUserInfo> {
            override fun onSuccess(result: GoogleUserInfo) {
                // Binding reports both the bind map and the login map, built from the same
                // signed-in account.
                callback.onSuccess(result.bindDataMap, result.loginDataMap)
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }
        })
    }

    override fun pay(activity: Activity, product: Product, order: Order, callback: PayCallback) {
        TODO("Not yet implemented")
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every result unfiltered to GoogleApi; the sign-in request code is matched
        // further down.
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
