package com.velberia.shiyou.omnisdk.api.entity

/**
 * Product kinds for purchases: one-time in-app items or subscriptions.
 */
enum class SkuType {
    INAPP, SUBS
}
