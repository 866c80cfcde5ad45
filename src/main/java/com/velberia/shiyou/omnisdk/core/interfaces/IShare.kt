package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.entity.ShareParam

/**
 * The share outcome arrives only through ResponseCallback; nothing is returned.
 */
interface IShare {
    /**
    @brief 分享
    @param activity 目前Activity
    @param param 分享参数
    @param callback 结果回调函数
     */
    fun share(activity: Activity, param: ShareParam, callback: ResponseCallback)
}
