/*
 * Login response mapped by Gson, holding an optional access token and user info.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginResult(
    @SerializedName(value = "access_token", alternate = ["accesstoken"])
    val accessToken: AccessToken?,
    @SerializedName("userinfo") val userInfo: UserInfo?,
    @Keep val certification: String = ""
) : Serializable
