/*
 * Room entity for the user table that stores an account's token timestamps, login credentials and
 * channel JSON, with empty or zero defaults throughout.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only authUserId has no default, so a row can be built from its primary key alone.
 */
@Entity(tableName = "user")
data class User(
    @PrimaryKey val authUserId: String,    // 唯一标识
    val cpUid: String = "",
    val type: Int = 0,                     // 账号类型
    val isLatest: Boolean = false,
    val tokenId: String = "",
    val tokenCreateTimestamp: Long = 0,
    val tokenExpireTimestamp: Long = 0,
    val isNew: Boolean = false,
    val showName: String = "",
    val email: String = "",                // 登录账号、以邮箱形式提供
    val password: String = "",             // 密码
    val phone: String = "",                // 手机号
    val extChannelJson: String = "",       // 渠道信息
)
