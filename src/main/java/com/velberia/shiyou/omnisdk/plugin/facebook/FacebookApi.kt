/*
 * Provides a single shared entry point for Facebook login, logout, sharing and token checks. Login
 * and pending actions go to a new FacebookLoginProcess on each call, and sharing goes to a new
 * FacebookShareProcess. The lazily created CallbackManager must receive the host activity's
 * results through onActivityResult, or those flows' callbacks will not fire.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.entity.ShareParam

class FacebookApi private constructor() {
    val callbackManager: CallbackManager? by lazy { CallbackManager.Factory.create() }

    /**
     * 执行Facebook登录流程
     *
     * @param activity activity实例
     * @param callback 回调
     */
    fun login(
        activity: Activity, callback: FacebookApiCallback<FacebookUserInfo>
    ) {
        FacebookLoginProcess(activity).execute(callback)
    }

    /**
     * 是否已经成功登录过Facebook
     *
     * @return
     */
    fun isLoggedIn(): Boolean {
        val token = AccessToken.getCurrentAccessToken()
        // A token that exists but has expired counts as logged out.
        return token != null && !token.isExpired
    }

    /**
     * 退出登录Facebook
     *
     * @param callback
     */
    fun logout(callback: ResponseCallback) {
        LoginManager.getInstance().logOut()
        // Success is reported as soon as logOut returns, and there is no failure path.
        callback.onSuccess()
    }

    /**
     * 分享内容到Facebook
     *
     * @param activity
     * @param param
     * @param callback
     */
    fun share(
        activity: Activity,
        param: ShareParam,
        callback: FacebookApiCallback<String>
    ) {
        FacebookShareProcess(activity, param).execute(callback)
    }

    /**
     * 尝试登录facebook。是否需要登录成功取决于参数action中定义的行为
     *
     * @param activity
     * @param action
     * @param callback
     * @param message 分享时由于当前未登录，登录成功自动分享的参数
     */
    fun doAction(
        activity: Activity,
        action: PendingAction,
        callback: ResultCallback,
        message: String = ""
    ) {
        FacebookLoginProcess(activity).doAction(action, callback, message)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If nothing has accessed callbackManager yet, the lazy delegate creates it here.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Holder's initialization creates the single instance on first access. getInstance exposes
         * it to Java under the name sharedInstance.
         */
        val instance: FacebookApi
            get() = Holder.singletonInstance
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    private object Holder {
        val singletonInstance = FacebookApi()
    }
}
