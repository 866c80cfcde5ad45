/*
 * Holds one purchase request as an immutable record: the player, role and server details, the
 * product and price figures, the game's own trade number and callback, and the platform trade
 * number, which Gson reads from the JSON key sgPlatTradeNo.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * With Gson's default naming, every other field maps to a JSON key equal to its property name, so
 * renaming a property changes the key it expects unless a SerializedName is added as for
 * platTradeNo.
 */
data class PayInfo(
    /** 用户编号 **/
    @Keep
    val uid: String,
    /** 商品ID **/
    @Keep
    val productId: String,
    /** 商品名称 **/
    @Keep
    val productName: String,
    /** 商品描述 **/
    @Keep
    val productDesc: String,
    /** 商品单位 **/
    @Keep
    val productUnit: String,
    /** 商品单价 **/
    @Keep
    val productUnitPrice: Double,
    /** 商品数量  **/
    @Keep
    val productQuantity: Int,
    /** 交易总价 **/
    @Keep
    val totalAmount: Double,
    /** 实付金额  **/
    @Keep
    val payAmount: Double,
    /** 货币名称  **/
    @Keep
    val currencyName: String,
    /** 角色编号  **/
    @Keep
    val roleId: String,
    /** 角色名称 **/
    @Keep
    val roleName: String,
    /** 角色等级 **/
    @Keep
    val roleLevel: String,
    /** 角色VIP等级:
    用户区服内的vip等级，无VIP系统填”0”, **/
    @Keep
    val roleVipLevel: String,
    /** 游戏serverid  **/
    @Keep
    val serverId: String,
    /** 游戏zoneid  **/
    @Keep
    val zoneId: String,
    /** 区服名称 **/
    @Keep
    val partyName: String,
    /** 道具余额  **/
    @Keep
    val virtualCurrencyBalance: String,
    /** 游戏研发自定义信息  **/
    @Keep
    val customInfo: String,
    /** 游戏交易号  **/
    @Keep
    val gameTradeNo: String,
    /** 游戏研发回调地址  **/
    @Keep
    val gameCallbackUrl: String,
    /** 预留字段  **/
    @Keep
    val additionalParams: String,
    /** 平台交易号  **/
    @SerializedName("sgPlatTradeNo")
    val platTradeNo: String
)
