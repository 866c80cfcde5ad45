package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import android.content.Context
import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.Product

/**
 * pay needs both a Product and an Order. payApi takes neither and returns its result only through
 * PayCallback.
 */
interface IPay {
    /**
    @brief 支付
    @param activity 目前Activity
    @param callback 结果回调函数
     */
    fun pay(activity: Activity, product: Product, order: Order, callback: PayCallback)

    /**
    @brief 创建带支付信息的下单数据，以占用生成的OrderId
    @param context 目前Context
    @param callback 结果回调函数
     */
    fun payApi(context: Context, callback: PayCallback)

}
