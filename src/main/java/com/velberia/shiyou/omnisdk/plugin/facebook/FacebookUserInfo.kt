/*
 * Holds a Facebook user's id, name and tokens, and turns them into the key maps sent for login and
 * for account binding.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

data class FacebookUserInfo(
    val id: String,
    var name: String = "",
    var accessToken: String = "",
    var tokenForBusiness: String = ""
){
    /**
     * Both maps send tokenForBusiness, not id, as the user identifier, and unset fields go out as
     * empty strings.
     */
    fun getLoginDataMap():Map<String,Any>{
        return mapOf(
            "uid" to tokenForBusiness,
            "name" to name,
            "auth_token" to accessToken
        )
    }

    fun getBindDataMap():Map<String,Any>{
        return mapOf(
            "facebook_id" to tokenForBusiness,
            "nickname" to name,
            "auth_token" to accessToken
        )
    }
}
