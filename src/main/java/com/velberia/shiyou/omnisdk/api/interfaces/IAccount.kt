package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Activity
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.velberia.shiyou.omnisdk.api.callback.BindAccountCallback
import com.velberia.shiyou.omnisdk.api.callback.LoginCallback
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback
import com.velberia.shiyou.omnisdk.api.callback.SwitchAccountCallback

/**
 * login, bindAccount and switchAccount take non-null parameter maps, so pass an empty map rather
 * than null. As the login doc says, if no LoginType is given, the defaultLoginType from the SDK
 * configuration file is used. getUserInfo may return null.
 */
interface IAccount {

    /**
     * 登录
     *
     * @param activity  当前Activity对象
     * @param loginParam 登录的配置参数
     *                  <br/> 1.不设置则使用SDK配置文件中用的defaultLoginType
     *                  <br/> if (loginParam?.contains("LoginType") as Boolean) {
     *                  <br/>     (loginParam?.get("LoginType") as String) == LoginType.DEFAULT_LOGIN.name
     *                  <br/> }
     * @param callback  登录回调
     */
    fun login(activity: Activity, @NonNull loginParam: Map<String, Any>, callback: LoginCallback)

    /**
     * 注销
     *
     * @param activity 当前Activity对象
     * @param callback 登出回调
     */
    fun logout(activity: Activity, callback: ResponseCallback)

    /**
     * 账号绑定
     *
     * @param activity   当前Activity对象
     * @param bindParam 账号绑定的配置参数
     * @param callback  绑定回调
     */
    fun bindAccount(activity: Activity, @NonNull bindParam: Map<String, Any>, callback: BindAccountCallback)

    /**
     * 切换账号
     *
     * @param activity 当前Activity对象
     * @param switchParam 切换账号的配置参数
     * @param callback 切换账号回调
     */
    fun switchAccount(activity: Activity, @NonNull switchParam: Map<String, Any>, callback: SwitchAccountCallback)

    /**
     * 获取登录用户信息
     *
     * @return 登录用户的Json字符串
     */
    @Nullable
    fun getUserInfo(): String?
}
