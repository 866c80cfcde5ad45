/*
 * Serializable result that always wraps exactly one non-null OrderInfo.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep

import java.io.Serializable

data class OrderResult(@Keep val orderInfo: OrderInfo) : Serializable
