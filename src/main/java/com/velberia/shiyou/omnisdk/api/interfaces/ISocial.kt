package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Activity
import androidx.annotation.NonNull
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback
import com.velberia.shiyou.omnisdk.api.callback.ResultCallback
import com.velberia.shiyou.omnisdk.api.entity.ShareParam

/**
 * platform is a plain string, not an enum. share takes a typed ShareParam and reports through
 * ResponseCallback. invite takes raw JSON. invite, getSocialInfo and getFriendInfo report through
 * ResultCallback.
 */
interface ISocial {

    /**
     * 分享
     *
     * @param activity 上下文
     * @param platform 平台
     * @param param    分享参数
     * @param callback 回调
     */
    fun share(activity: Activity, @NonNull platform: String, param: ShareParam, callback: ResponseCallback)

    /**
     * 好友邀请
     *
     * @param activity 上下文
     * @param platform 平台
     * @param json     邀请参数
     * @param callback 回调
     */
    fun invite(activity: Activity, @NonNull platform: String, @NonNull json: String, callback: ResultCallback)

    /**
     * 获取用户信息
     *
     * @param activity 上下文
     * @param platform 平台
     * @param callback 回调
     */
    fun getSocialInfo(activity: Activity, @NonNull platform: String, callback: ResultCallback)

    /**
     * 获取好友信息
     *
     * @param activity 上下文
     * @param platform 平台
     * @param callback 回调
     */
    fun getFriendInfo(activity: Activity, @NonNull platform: String, callback: ResultCallback)

}
