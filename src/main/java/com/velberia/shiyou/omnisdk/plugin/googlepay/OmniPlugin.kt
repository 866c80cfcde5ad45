/*
 * Connects the SDK's plugin hooks to the GooglePayApi singleton. onCreate initializes it with the
 * starting activity and onDestroy releases it, so pay and owned-product checks depend on being
 * called between those two. A purchase passes the product's id and sku type together with the
 * order id, while the activity-free payApi only checks owned products.
 */
package com.velberia.shiyou.omnisdk.plugin.googlepay

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.config.PluginFunctionName
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin

/**
 * 插件接口
 * 实现SDK功能的具体内容
 */
class OmniPlugin : GeneralPlugin() {

    /**
     * 可被插件替换的生命周期方法
     * 初始化 Google 支付
     * @param activity Activity 初始的 Activity
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // super runs first, so the base plugin's own setup is done before Google Pay is
        // initialized with this activity.
        GooglePayApi.getInstance().init(activity)
    }

    /**
     * 可被插件替换的生命周期方法
     * 释放在[onCreate]中的资源
     * @param activity Activity 被释放的 Activity
     */
    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        GooglePayApi.getInstance().destroy()
    }

    /**
     * 表示插件能支持的功能
     * 功能调用时 判定是否支持
     */
    override fun isSupported(functionName: String): Boolean =
        functionName == PluginFunctionName.PAY.name

    /**
     * 带 Activity 的支付，发起 Google 支付
     * 不带 Activity 的调用见[payApi]
     */
    override fun pay(activity: Activity, product: Product, order: Order, callback: PayCallback) {
        GooglePayApi.getInstance().pay(
            activity,
            product.productId,
            order.orderId,
            product.skuType,
            callback
        )
    }

    /**
     * 功能调用不带支付Activity
     * 检查已购买的商品
     */
    override fun payApi(context: Context, callback: PayCallback) {
        // The context argument is not used; results reach the caller only through callback.
        GooglePayApi.getInstance().checkOwnedProducts(callback)
    }

    /**
     * 插件不提供扩展方法
     */
    override fun isMethodSupported(methodName: String): Boolean {
        // Returning false for every name means no extension method is reachable through this
        // plugin.
        return false
    }

}
