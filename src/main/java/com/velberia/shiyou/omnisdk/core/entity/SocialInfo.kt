/*
 * Social profile record holding an image URL with its width and height; every property is marked
 * @Keep.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep

data class SocialInfo (
    @Keep
    val id:  String,
    @Keep
    val imageUrl: String,
    @Keep
    val width: Int,
    @Keep
    val height: Int,
    @Keep
    val gender: String,
    @Keep
    val nickName: String
)
