package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull
import com.velberia.shiyou.omnisdk.api.callback.ExitCallback
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback

/**
 * onExit's gameCustom default works only from Kotlin. Java callers must pass all three arguments.
 * uploadCrash reports its result as an Int, not through a callback.
 */
interface IAction {

    /**
     * 打开浏览器
     *
     * @param context       上下文
     * @param url           要打开的URL地址
     * @param customParams  自定义参数(JSON字符串)
     */
    fun openBrowserActivity(context: Context, @NonNull url: String, @NonNull customParams: String)

    /**
     * 上传日志
     *
     * @param context           上下文
     * @param params            日志参数
     * @return                  上传结果
     */
    fun uploadCrash(context: Context, params: Map<String, Any>): Int

    /**
     * 显示评论对话框
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    fun showScoreDialog(context: Context, callback: ResponseCallback)

    /**
     * 退出游戏，在主动设置退出界面时调用此方法
     *
     * @param activity  当前Activity对象
     * @param callback  退出回调
     * @param gameCustom  是否由游戏自己显示退出界面
     */
    fun onExit(activity: Activity, callback: ExitCallback, gameCustom: Boolean = false)

    /**
     * 打开用户中心
     *
     * 未支持
     */
    @Deprecated(
            "Not currently supported")
    /**
     * It is deprecated and marked unsupported, but still abstract, so every implementation must
     * still define it.
     */
    fun openUserCenter(context: Context)

    /**
     * 获取AppId
     *
     * @return 获取当前AppId
     */
    fun getAppId(): String

    /**
     * 获取渠道Id
     */
    fun getChannelId(): String

    /**
     * 获取渠道名称
     */
    fun getChannelName(): String

}
