package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Activity
import androidx.annotation.NonNull
import com.velberia.shiyou.omnisdk.api.callback.PayCallback
import com.velberia.shiyou.omnisdk.api.entity.Product

/**
 * The result arrives only through the callback, because pay returns nothing.
 */
interface IPay {

    /**
     * 支付接口
     *
     * @param activity 当前Activity对象
     * @param product 商品的信息
     * @param callback 支付结果回调
     */
    fun pay(activity: Activity, @NonNull product: Product, callback: PayCallback)
}
