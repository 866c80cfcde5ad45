package com.velberia.shiyou.omnisdk.project.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.project.callback.ExitCallback

/**
 * 其他
 */
interface IAction {
    /**
     * Generic entry point for calls that have no dedicated method here. Because objects is vararg,
     * it may be empty. Nothing is returned and there is no callback, so a caller gets no result or
     * failure back from this call.
     */
    fun invokeMethod(methodName: String, vararg objects: Any?)

    /**
     * Lets a caller test a methodName before passing it to invokeMethod, since invokeMethod itself
     * reports nothing.
     */
    fun isMethodSupported(methodName: String): Boolean

    /**
     * 退出
     * @param activity Activity
     * @param callback ExitCallback 退出回调
     */
    fun onExit(
        activity: Activity,
        callback: ExitCallback,
        gameCustom: Boolean = false
    )

    /**
     * 打开评价弹窗
     * @param context Context
     * @param callback ResponseCallback 打开评价弹窗回调
     */
    fun showScoreDialog(context: Context, callback: ResponseCallback)

    /**
     * 分享
     * @param activity Activity
     * @param param ShareParam 分享参数
     * @param callback ResponseCallback 分享回调
     */
    fun share(
        activity: Activity,
        platform: String,
        param: ShareParam,
        callback: ResponseCallback
    )

    /**
     * 用户中心
     * @param context Context
     */
    fun openUserCenter(context: Context)

    /**
     * 邀请
     * @param activity Activity
     * @param platformName String
     * @param json String 邀请参数
     * @param callback ResultCallback 邀请回调
     */
    fun invite(
        activity: Activity,
        platformName: String,
        json: String,
        callback: ResultCallback
    )

    /**
     * 社交信息填充
     * @param activity Activity
     * @param platformName String
     * @param callback ResultCallback
     */
    fun getSocialInfo(
        activity: Activity,
        platformName: String,
        callback: ResultCallback
    )

    /**
     * 好友信息填充
     * @param activity Activity
     * @param platformName String
     * @param callback ResultCallback
     */
    fun getFriendInfo(
        activity: Activity,
        platformName: String,
        callback: ResultCallback
    )

    /**
     * 日志上传
     * @param context Context
     * @param params Map<String, Object>
     * @return Int
     */
    fun uploadCrash(context: Context, params: Map<String, Any>): Int

    //打开浏览器页面
    fun openBrowserActivity(context: Context, intent: Intent)
}
