/*
 * Decides from a possibly null User whether auto-login is possible and whether its token is still
 * fresh, and builds User values through UserBuilder. Each builder function fixes the user type
 * first, adds its own fields, and then copies data from a LoginResult or UserInfo before calling
 * build().
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import com.velberia.shiyou.omnisdk.basic.toSecretContent
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.entity.UserInfo

/**
 * A null receiver returns false, as does a blank tokenId or authUserId.
 */
fun User?.canAutoLogin(): Boolean {
    if (this == null || tokenId.isBlank() || authUserId.isBlank()) {
        return false
    }
    return true
}

fun User?.isTokenValid(): Boolean {
    // tokenExpireTimestamp is in seconds, so an expiry of 100 becomes 100000 ms before it is
    // compared with the current time in milliseconds.
    return this != null && tokenId.isNotBlank()
            //utc secs to millis
            && tokenExpireTimestamp * 1000 > System.currentTimeMillis()
}

/**
 * 非游客
 */
fun User.isNotGuestUser(): Boolean {
    // type 1 is the guest user
    return type != 1
}

fun buildGuestUserWithLoginResult(loginResult: LoginResult): User {
    // Type 1 matches the guest check in isNotGuestUser, so a user built here reports as a guest.
    return UserBuilder(1).apply {
        populatedWithLoginResult(loginResult)
    }.build()
}

fun buildChannelUserWithLoginResult(
    type: Int,
    channelUserInfo: String,
    loginResult: LoginResult
): User {
    return UserBuilder(type).apply {
        // Blank channel info leaves extChannelJson at whatever UserBuilder starts with.
        if (channelUserInfo.isNotBlank()) {
            extChannelJson = channelUserInfo
        }
        populatedWithLoginResult(loginResult)
    }.build()
}

fun buildEmailUserWithLoginResult(
    accountEmail: String,
    accountPassword: String,
    loginResult: LoginResult,
): User {
    // type 2 is the email user
    return UserBuilder(2).apply {
        email = accountEmail
        // The password goes through toSecretContent before it is stored on the builder.
        password = accountPassword.toSecretContent()
        populatedWithLoginResult(loginResult)
    }.build()
}

fun buildSilentUserWithUserInfo(user: User, userInfo: UserInfo): User {
    // The builder starts from the existing user instead of from a type, and userInfo is layered on
    // top of it.
    return UserBuilder(user).apply {
        populatedWithUserInfo(userInfo)
    }.build()
}
