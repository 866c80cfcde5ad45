/*
 * Holds one Google account's id, name and token and exposes them as two key maps, one for login
 * results and one for account binding.
 */
package com.velberia.shiyou.omnisdk.plugin.google

/**
 * Google 用户信息数据
 */
data class GoogleUserInfo(
    val id: String,
    var name: String = "",
    var token: String = ""
) {

    val loginDataMap: Map<String, Any>
        get() = mapOf(
            "uid" to id,
            "name" to name,
            "auth_token" to token
        )

    val bindDataMap: Map<String, Any>
        get() = mapOf(
            "google_user_id" to id,
            "google_nickname" to name,
            "id_token" to token
        )
}
