package com.velberia.shiyou.omnisdk.api.entity

/**
 * 商品
 */
data class Product @JvmOverloads constructor (
        val skuType: SkuType = SkuType.INAPP,
        /**
         * 商品id
         */
        val productId: String,
        /**
         * 商品名称
         */
        val productName: String,
        /**
         * 商品描述
         */
        val productDesc: String,
        /**
         * 商品展示的价格
         */
        val productPrice: Double,
        /**
         * 商品的支付价格
         */
        val payAmount: Double,
        /**
         * 商品价格的币种
         */
        val currency: String,
        /**
         * 区服id
         */
        val serverId: String,
        /**
         * 角色id
         */
        val roleId: String,
        /**
         * 游戏方订单id
         */
        val gameTradeNo: String,
        /**
         * 游戏方通知支付结果的地址
         */
        val gameCallbackUrl: String,
        /**
         * 游戏方扩展字段
         */
        val extJson: String
)
