package com.velberia.shiyou.omnisdk.api.entity

import androidx.annotation.Keep

/**
 * 订单实例类实现类
 *
 * @property orderId 订单号
 * @property extJson 其他信息
 */
data class Order(
    @Keep  val orderId: String, //订单号
    @Keep val extJson: String  //其他附加信息
)
