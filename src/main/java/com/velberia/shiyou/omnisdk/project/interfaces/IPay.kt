package com.velberia.shiyou.omnisdk.project.interfaces

import android.app.Activity
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.project.callback.PayCallback

/**
 * pay returns Unit, so the outcome reaches callers only via PayCallback.
 */
interface IPay {
    /**
     * 支付
     * @param activity Activity
     * @param product Product
     * @param callback PayCallback
     */
    fun pay(
        activity: Activity, product: Product, callback: PayCallback
    )
}
