package com.velberia.shiyou.omnisdk.api.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 支付信息。
 *
 * @param uid 用户 ID。必填
 * @param productId 商品 Id。必填
 * @param productName 商品名称。必填
 * @param productDesc 商品描述。必填
 * @param productUnit 商品货币单位，例如：元。必填
 * @param productUnitPrice 单个商品价格。必填
 * @param productQuantity 商品数量。必填
 * @param totalAmount 总金额。必填
 * @param payAmount 实际支付金额。必填
 * @param currencyName 货币名称。必填
 * @param roleId 角色 Id。必填
 * @param roleName 角色名称。必填
 * @param roleLevel 角色等级。必填
 * @param roleVipLevel 角色VIP等级。必填
 * @param serverId 服务器 Id。必填
 * @param zoneId 区 Id。必填
 * @param partyName 公会名称。必填
 * @param virtualCurrencyBalance 角色当前的虚拟货币余额。必填
 * @param customInfo 透传字段。必填
 * @param gameTradeNo 游戏侧支付订单号。必填
 * @param gameCallbackUrl 游戏方支付回调地址。必填
 * @param additionalParams 支付扩展信息。必填
 * @param platTradeNo 平台订单号，序列化字段名为 sgPlatTradeNo。必填
 */
data class PayInfo(
    @Keep val uid: String,
    @Keep val productId: String,
    @Keep val productName: String,
    @Keep val productDesc: String,
    @Keep val productUnit: String,
    @Keep val productUnitPrice: Double,
    @Keep val productQuantity: Int,
    @Keep val totalAmount: Double,
    @Keep val payAmount: Double,
    @Keep val currencyName: String,
    @Keep val roleId: String,
    @Keep val roleName: String,
    @Keep val roleLevel: String,
    @Keep val roleVipLevel: String,
    @Keep val serverId: String,
    @Keep val zoneId: String,
    @Keep val partyName: String,
    @Keep val virtualCurrencyBalance: String,
    @Keep val customInfo: String,
    @Keep val gameTradeNo: String,
    @Keep val gameCallbackUrl: String,
    @Keep val additionalParams: String,
    @SerializedName("sgPlatTradeNo") val platTradeNo: String,
)
