/*
 * Serializable order outcome; only the channel trade number and extra info may be null.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep

import java.io.Serializable

data class OrderInfo(
    @Keep val code: String,
    @Keep val msg: String,
    @Keep val channelUid: String,
    @Keep val tradeNo: String,
    @Keep val channelTradeNo: String?,
    @Keep val extInfo: Any?
) : Serializable
