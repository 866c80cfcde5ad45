/*
 * Friend record with id, nickname, and an image URL with its width and height.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep

data class FriendInfo(
    @Keep val id: String,
    @Keep val imageUrl: String,
    @Keep val width: Int,
    @Keep val height: Int,
    @Keep val nickName: String,
)
