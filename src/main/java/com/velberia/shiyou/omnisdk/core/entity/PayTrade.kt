package com.velberia.shiyou.omnisdk.core.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 充值交易记录表
 */
@Entity(tableName = "pay_trade")
data class PayTrade(
    /** 订单号 **/
    @PrimaryKey val orderId: String,
    /** 支付信息 **/
    val notifyJson : String,
    /** 充值状态 **/
    var payStatus: Int,
)
