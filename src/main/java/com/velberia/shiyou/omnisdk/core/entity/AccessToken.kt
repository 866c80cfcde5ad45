package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep
import java.io.Serializable

//sdk登录凭证
data class AccessToken(
    /**
     *游戏id
     */
    @Keep
    val appId: Long = 0,
    /**
     *用户uid
     */
    @Keep
    val uid: Long = 0,

    @Keep
    val cpUid: Long = 0,
    /**
     *创建时间
     */
    @Keep
    val createTime: Long = 0,
    /**
     *device_id
     */
    @Keep
    val deviceId: String = "",
    /**
     *过期时间
     */
    @Keep
    val expireTime: Long = 0,
    /**
     *token
     */
    @Keep
    val id: String = "",
    /**
     *是否新注册
     */
    @Keep
    val newUser: Boolean = false
) : Serializable
