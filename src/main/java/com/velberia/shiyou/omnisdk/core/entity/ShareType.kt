/*
 * Kinds of share content: a link, a group link or an image.
 */
package com.velberia.shiyou.omnisdk.core.entity

enum class ShareType {
    LINK, GROUP_LINK, IMAGE
}
