/*
 * Holds, as one immutable value, a product's SKU type, id, name, description, price and pay
 * amount, plus currency, server and role ids, trade number, callback URL and extra JSON.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.NonNull

/**
 * As a data class, equality and hashing use all twelve fields, and copy changes one field without
 * rebuilding the rest.
 */
data class Product(
    val skuType: SkuType,
    @NonNull val productId: String,
    @NonNull val productName: String,
    @NonNull val productDesc: String,
    val productPrice: Double,
    val payAmount: Double,
    @NonNull val currency: String,
    @NonNull val serverId: String,
    @NonNull val roleId: String,
    @NonNull val gameTradeNo: String,
    @NonNull val gameCallbackUrl: String,
    @NonNull val extJson: String
)
