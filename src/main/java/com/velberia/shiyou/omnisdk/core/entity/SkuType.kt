/*
 * Two sku kinds, INAPP and SUBS, as a plain enum with no data.
 */
package com.velberia.shiyou.omnisdk.core.entity

enum class SkuType {
    INAPP, SUBS
}
