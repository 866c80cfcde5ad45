package com.velberia.shiyou.omnisdk.api.entity

/**
 * Where a shared image comes from: none, a local file, a network url or a screenshot.
 */
enum class ShareImageType {
    NO, LOCAL, NETWORK, SCREENSHOT
}
