/*
 * Compile-time integer codes for the two login types.
 */
package com.velberia.shiyou.omnisdk.plugin.account

// 1. 游客，2. 海外账户
object OmniLoginType {
    const val GUEST = 1
    const val EN = 2
}
