package com.velberia.shiyou.omnisdk.project.interfaces

import android.app.Activity
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.project.callback.BindAccountCallback
import com.velberia.shiyou.omnisdk.project.callback.LoginCallback
import com.velberia.shiyou.omnisdk.project.callback.SwitchAccountCallback

/**
 * 账号相关
 */
interface IAccount {

    /**
     * 获取用户信息
     */
    fun getUserInfo(): String?

    /**
     * 登录
     * @param activity Activity
     * @param callback LoginCallback 登录回调
     */
    fun login(
        activity: Activity,
        loginParam: Map<String, Any>,
        callback: LoginCallback
    )

    /**
     * 游戏主动调用账号切换
     * @param activity Activity
     * @param callback SwitchAccountCallback 账号切换回调
     */
    fun switchAccount(
        activity: Activity,
        switchParam: Map<String, Any>,
        callback: SwitchAccountCallback
    )

    /**
     * 登出
     * @param activity Activity
     * @param callback ResponseCallback 登出回调
     */
    fun logout(activity: Activity, callback: ResponseCallback)

    /**
     * 绑定账号
     * @param activity Activity
     * @param callback BindAccountCallback 绑定账号回调
     */
    fun bindAccount(
        activity: Activity,
        bindParam: Map<String, Any>,
        callback: BindAccountCallback
    )
}
