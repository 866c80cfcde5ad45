package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import android.content.Context
import com.velberia.shiyou.omnisdk.core.callback.inner.ExitCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback

/**
 * openUserCenter takes no callback, so its outcome is never reported. onExit uses its own
 * ExitCallback type rather than ResponseCallback.
 */
interface IAction {
    /**
    @brief 进入用户中心
    @param context 目前Context
     */
    fun openUserCenter(context: Context)

    /**
    @brief 退出
    @param activity 目前Activity
    @param callback 处理退出响应的Callback
     */
    fun onExit(activity: Activity, callback: ExitCallback)

    /**
    @brief 评分
    @param context 目前Context
    @param callback 结果回调函数
     */
    fun showScoreDialog(context: Context, callback: ResponseCallback)
}
