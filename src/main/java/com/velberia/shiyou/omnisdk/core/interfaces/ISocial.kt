package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback

/**
 * All three calls return nothing and deliver their data through ResultCallback. invite passes its
 * json string through as is.
 */
interface ISocial {
    /**
    @brief 获取社交玩家数据
    @param activity 目前Activity
    @param callback 结果回调函数
     */
    fun getSocialInfo(activity: Activity, callback: ResultCallback)

    /**
    @brief 拉取联系人
    @param activity 目前Activity
    @param callback 结果回调函数
     */
    fun getFriendInfo(activity: Activity, callback: ResultCallback)

    /**
    @brief 邀请好友
    @param activity 目前Activity
    @param json 透传的字符串内容
    @param callback 结果回调函数
     */
    fun invite(activity: Activity, json: String, callback: ResultCallback)

}
