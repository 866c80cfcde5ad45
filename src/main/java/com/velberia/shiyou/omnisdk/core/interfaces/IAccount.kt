package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback

/**
 * Each operation reports its outcome only through its callback and returns nothing. The parameter
 * maps are Map<String, Any>, so the compiler does not check keys or value types; they must match
 * what the implementation reads.
 */
interface IAccount {
    /**
    @brief 登录
    @param activity 目前Activity
    @param loginParam 登录的时候Map参数
    @param callback 结果回调函数
     */
    fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback)

    /**
    @brief 退出登录
    @param activity 目前Activity
    @param callback 退出登录成功后的回调
     */
    fun logout(activity: Activity, callback: ResponseCallback)

    /**
    @brief 账号切换
    @param activity 目前Activity
    @param switchParam 切换的时候Map参数
    @param callback 结果回调函数
     */
    fun switchAccount(activity: Activity, switchParam: Map<String, Any>, callback: SwitchAccountCallback)

    /**
    @brief 账号绑定
    @param activity 目前Activity
    @param bindParam 绑定的时候Map参数
    @param callback 结果回调函数
     */
    fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback)
}
