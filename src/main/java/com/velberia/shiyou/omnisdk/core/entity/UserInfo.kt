package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 用户信息
 */
data class UserInfo(
    @Keep
    val uid: Long = 0,
    @Keep
    val cpUid: Long = 0,
    @Keep
    val showName: String = "",
    @Keep
    val phone: Long = 0,
    @Keep
    val extData: Any? = null
) : Serializable
