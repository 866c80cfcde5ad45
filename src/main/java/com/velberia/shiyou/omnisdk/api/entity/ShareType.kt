package com.velberia.shiyou.omnisdk.api.entity

/**
 * Kinds of content a share can carry: link, group link or image.
 */
enum class ShareType {
    LINK, GROUP_LINK, IMAGE
}
