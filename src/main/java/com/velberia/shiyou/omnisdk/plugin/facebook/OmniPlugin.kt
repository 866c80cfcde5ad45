/*
 * Adapts the framework's GeneralPlugin calls to FacebookApi.instance and turns each
 * FacebookApiCallback outcome into the framework's own callback types. Login, switch and bind all
 * run the same Facebook login flow. They differ only in which maps taken from FacebookUserInfo
 * they return. Share goes to FacebookApi.share, while social info, friend info and invite go
 * through doAction with a PendingAction. Activity results are passed on to FacebookApi.
 * isSupported and isMethodSupported declare which functions and methods may be routed here.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

import android.app.Activity
import android.content.Intent
import com.velberia.shiyou.omnisdk.basic.getValueFormJson
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.core.config.PluginFunctionName
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin

/**
 * 插件：FaceBook
 * 功能：参考 OmniPlugin.isSupported 的返回
 */
class OmniPlugin : GeneralPlugin() {

    /**
     * loginParam is not read. The success payload is built only from
     * FacebookUserInfo.getLoginDataMap.
     */
    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        FacebookApi.instance.login(activity, object : FacebookApiCallback<FacebookUserInfo> {
            override fun onSuccess(result: FacebookUserInfo) {
                callback.onSuccess(result.getLoginDataMap())
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onError(error: Pair<Int, String>) {
                // The Facebook error pair reaches the caller unchanged.
                callback.onFailure(error)
            }
        })
    }

    override fun logout(activity: Activity, callback: ResponseCallback) {
        FacebookApi.instance.logout(callback)
    }

    override fun switchAccount(
        activity: Activity,
        switchParam: Map<String, Any>,
        callback: SwitchAccountCallback
    ) {
        // A switch is the same Facebook login with the same result map. The SwitchAccountCallback
        // is accepted wherever a LoginCallback is expected.
        login(activity, switchParam, callback)
    }

    override fun bindAccount(
        activity: Activity,
        bindParam: Map<String, Any>,
        callback: BindAccountCallback
    ) {
        FacebookApi.instance.login(activity, object : FacebookApiCallback<FacebookUserInfo> {
            override fun onSuccess(result: FacebookUserInfo) {
                // Binding returns the bind map together with the login map, so the caller gets
                // both from one login.
                callback.onSuccess(result.getBindDataMap(), result.getLoginDataMap())
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }
        })
    }

    override fun share(activity: Activity, param: ShareParam, callback: ResponseCallback) {
        FacebookApi.instance.share(activity, param, object : FacebookApiCallback<String> {
            override fun onSuccess(result: String) {
                // The result string from FacebookApi is dropped, and only success is signalled.
                callback.onSuccess()
            }

            override fun onCancel() {
                // A cancelled share reaches the caller as a failure with code -1 and text
                // "cancelled", not as a separate cancel outcome.
                callback.onFailure(-1 to "cancelled")
            }

            override fun onError(error: Pair<Int, String>) {
                callback.onFailure(error)
            }
        })
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        FacebookApi.instance.onActivityResult(requestCode, resultCode, data)
    }

    override fun isSupported(functionName: String): Boolean {
        // Compares against enum constant names. Only LOGIN and SHARE return true, and every other
        // name returns false.
        return functionName == PluginFunctionName.LOGIN.name || functionName == PluginFunctionName.SHARE.name
    }

    override fun isMethodSupported(methodName: String): Boolean {
        // Exact, case-sensitive matches. Only these two method names return true.
        return "getSocialInfo" == methodName || "getFriendInfo" == methodName
    }

    override fun getSocialInfo(activity: Activity, callback: ResultCallback) {
        FacebookApi.instance.doAction(activity, PendingAction.GET_SOCIAL, callback)
    }

    override fun getFriendInfo(activity: Activity, callback: ResultCallback) {
        FacebookApi.instance.doAction(activity, PendingAction.GET_FRIEND, callback)
    }

    override fun invite(activity: Activity, json: String, callback: ResultCallback) {
        // The cast throws if the lookup yields anything but a String. When message is empty,
        // channelName is used instead. For example, {"message":"","channelName":"abc"} invites
        // with "abc".
        var inviteMessage = json.getValueFormJson("message") as String
        if (inviteMessage.isEmpty()) {
            inviteMessage = json.getValueFormJson("channelName") as String
        }

        // The chosen text is passed as the extra argument of doAction.
        FacebookApi.instance.doAction(activity, PendingAction.INVITE, callback, inviteMessage)
    }

}
