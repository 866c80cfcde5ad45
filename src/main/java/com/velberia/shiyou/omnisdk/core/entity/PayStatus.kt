package com.velberia.shiyou.omnisdk.core.entity

/**
 * State of a stored pay trade; its ordinal is what PayTrade.payStatus keeps.
 */
enum class PayStatus {
    NOTIFY
}
