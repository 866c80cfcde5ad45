/*
 * Assembles a User from mutable fields that start empty, zero, false or, for isLatest, true, and
 * are filled in steps. A builder is seeded either with a type alone or by copying an existing
 * User. populatedWithLoginResult and populatedWithUserInfo then overlay data from a login
 * response, and updateUser overlays a stored user. Most overlays skip blank strings and
 * non-positive numbers, so a later step replaces a value only when it has real data. build()
 * passes the current field values into a new User.
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import com.velberia.shiyou.omnisdk.basic.JsonUtils
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.entity.UserInfo

/**
 * Eg1. 通过登录结果生成：
 * ```kotlin
 * User user = new UserBuilder(userType)
 *                     .populatedWithLoginResult(result)
 *                     .build();
 * ```
 *
 * Eg2. 通过已登录用户更新：
 *  ```kotlin
 *  User user = UserBuilder()
 *                      .updateUser(user)
 *                      .build();
 *  ```
 */
class UserBuilder(userType: Int = 0) {

    /**
     * 验证用户id
     */
    var authUserId = ""

    /**
     * CP用户id
     */
    var cpUid = ""

    /**
     * 类型
     */
    var type: Int

    /**
     * 该登录用户是否是最后一次登录的用户
     */
    var isLatest = true

    /**
     * token id
     */
    var tokenId = ""

    /**
     * token 创建时间戳
     */
    var tokenCreateTimestamp: Long = 0

    /**
     * token 过期时间戳
     */
    var tokenExpireTimestamp: Long = 0

    /**
     * 是否是新用户
     */
    var isNew = false

    /**
     * 昵称
     */
    var showName = ""

    /**
     * 邮箱地址
     */
    var email = ""

    /**
     * 密码
     */
    var password = ""

    /**
     * 手机号码
     */
    var phone = ""

    /**
     * 渠道扩展信息
     */
    var extChannelJson = ""

    init {
        type = userType
    }

    /**
     * 根据User生成UserBuilder
     */
    constructor(user: User) : this(user.type) {
        // Copies every field except isLatest, which keeps its default of true.
        authUserId = user.authUserId
        cpUid = user.cpUid
        tokenId = user.tokenId
        tokenCreateTimestamp = user.tokenCreateTimestamp
        tokenExpireTimestamp = user.tokenExpireTimestamp
        isNew = user.isNew
        showName = user.showName
        email = user.email
        password = user.password
        phone = user.phone
        extChannelJson = user.extChannelJson
    }

    /**
     * 通过登录LoginResult返回结果来填充登录用户的信息
     */
    fun populatedWithLoginResult(loginResult: LoginResult): UserBuilder {
        // A null accessToken leaves the token fields untouched, but userInfo is still applied
        // below.
        loginResult.accessToken?.let {
            // A uid of 0 or less keeps the earlier authUserId instead of writing "0".
            if (it.uid > 0) {
                authUserId = it.uid.toString()
            }
            if (it.id.isNotBlank()) {
                tokenId = it.id
            }
            if (it.createTime > 0) {
                tokenCreateTimestamp = it.createTime
            }
            if (it.expireTime > 0) {
                tokenExpireTimestamp = it.expireTime
            }
            // newUser is copied without a check, so a false value clears an isNew flag that was
            // set before.
            isNew = it.newUser
        }
        loginResult.userInfo?.let { populatedWithUserInfo(it) }
        return this
    }

    /**
     * 通过UserInfo来填充登录用户的信息
     */
    fun populatedWithUserInfo(userInfo: UserInfo): UserBuilder {
        if (userInfo.cpUid > 0) {
            cpUid = userInfo.cpUid.toString()
        }
        if (userInfo.showName.isNotBlank()) {
            showName = userInfo.showName
        }
        // The numeric phone is stored as its decimal text, and values of 0 or less keep the old
        // phone.
        if (userInfo.phone > 0) {
            phone = userInfo.phone.toString()
        }
        // The serialized extData replaces extChannelJson as a whole, while a null extData keeps
        // the old JSON.
        userInfo.extData?.let { extData ->
            extChannelJson = JsonUtils.toJson(extData)
        }
        return this
    }

    /**
     * 通过已登录用户的信息来更新User信息
     */
    fun updateUser(loggedInUser: User): UserBuilder {
        // authUserId and type are copied even when blank. isNew and isLatest are forced to mark
        // the result as a returning, current user. The remaining fields are overwritten only by
        // non-blank or positive source values.
        authUserId = loggedInUser.authUserId
        isNew = false
        isLatest = true
        type = loggedInUser.type
        if (loggedInUser.cpUid.isNotBlank()) {
            cpUid = loggedInUser.cpUid
        }
        if (loggedInUser.tokenId.isNotBlank()) {
            tokenId = loggedInUser.tokenId
        }
        if (loggedInUser.tokenCreateTimestamp > 0) {
            tokenCreateTimestamp = loggedInUser.tokenCreateTimestamp
        }
        if (loggedInUser.tokenExpireTimestamp > 0) {
            tokenExpireTimestamp = loggedInUser.tokenExpireTimestamp
        }
        if (loggedInUser.showName.isNotBlank()) {
            showName = loggedInUser.showName
        }
        if (loggedInUser.email.isNotBlank()) {
            email = loggedInUser.email
        }
        if (loggedInUser.password.isNotBlank()) {
            password = loggedInUser.password
        }
        if (loggedInUser.phone.isNotBlank()) {
            phone = loggedInUser.phone
        }
        if (loggedInUser.extChannelJson.isNotBlank()) {
            extChannelJson = loggedInUser.extChannelJson
        }
        return this
    }

    /**
     * 生成User
     */
    fun build(): User {
        // The arguments are positional, so their order must match the parameter order of the User
        // constructor.
        return User(authUserId, cpUid, type, isLatest, tokenId, tokenCreateTimestamp,
                    tokenExpireTimestamp, isNew, showName, email, password, phone, extChannelJson)
    }
}
