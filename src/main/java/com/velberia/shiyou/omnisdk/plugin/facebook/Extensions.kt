/*
 * Reads Facebook-related settings from SDKInfo, turns them into Graph field lists, and converts
 * returned JSON objects into SocialInfo or FriendInfo. Each SDKInfo getter reads an "Sg" key first
 * and falls back to an "Omni" key when the first is blank. Both field-list builders always start
 * from "id,name" and append the configured entries after it.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

import android.text.TextUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.toSafeInt
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.core.entity.FriendInfo
import com.velberia.shiyou.omnisdk.core.entity.SocialInfo
import org.json.JSONException
import org.json.JSONObject

private const val FACEBOOK_GET_FRIEND_DEFAULT_CONFIG =
    "id,name"

fun SDKInfo.getSocialInfo(): String {
    var socialInfo = getValue("SgSocailInfos")
    if (socialInfo.isBlank()) {
        socialInfo = getValue("OmniSocialInfo")
    }

    return socialInfo
}

fun SDKInfo.getFriendInfo(): String {
    var friendInfo = getValue("SgFriendInfos")
    if (friendInfo.isBlank()) {
        friendInfo = getValue("OmniFriendInfo")
    }

    return friendInfo
}

/**
 * 获取是否需要facebook好友信息
 *
 */
fun SDKInfo.isNeedFacebookFriendInfo(): Boolean {
    var needFriendsInfo = getValue("SgNeedFriendsInfo")
    if (needFriendsInfo.isBlank()) {
        needFriendsInfo = getValue("OmniNeedFriendsInfo")
    }

    // An empty value gives false. Otherwise String.toBoolean is true only for "true" in any case,
    // so "yes" or "1" give false.
    return (needFriendsInfo.isNotEmpty()) && needFriendsInfo.toBoolean()
}

/**
 * 是否配置了gender
 *
 */
fun needGenderInfo(): Boolean {
    val socialInfo: String = SDKInfo.getSocialInfo()
    // This is a substring check, so any configured text that contains "gender", even inside a
    // longer entry, counts.
    return if (socialInfo.isNotEmpty() && socialInfo.contains("gender")) {
        true
    } else false
}


/**
 * 获取facebook好友信息字段列表
 */
fun getFacebookInformationConfig(): String {
    val friendInfo: String = SDKInfo.getFriendInfo()
    // Example: a friend config of "picture,email" gives "id,name,picture,email". Entries are
    // appended unchanged, unlike in getSocialInfo.
    return if (!TextUtils.isEmpty(friendInfo)) {
        FACEBOOK_GET_FRIEND_DEFAULT_CONFIG + "," + friendInfo
    } else FACEBOOK_GET_FRIEND_DEFAULT_CONFIG
}

/**
 * 获取用户个人信息字段列表
 */
fun getSocialInfo(): String {
    var socialInfo = FACEBOOK_GET_FRIEND_DEFAULT_CONFIG
    //获取自定义配置信息
    val config: String = SDKInfo.getSocialInfo()
    if (config.isNotEmpty()) {
        val infoBuilder = StringBuilder()
        infoBuilder.append(FACEBOOK_GET_FRIEND_DEFAULT_CONFIG)
        // The split does not trim, so "picture, email" keeps " email" with its leading space. An
        // entry like " picture" is then not rewritten. An entry of id or name is appended a second
        // time.
        val sgConfig = config.split(",")
        for (value in sgConfig) {
            var configItem = value
            // Only an exact "picture" entry is expanded, so "picture,gender" becomes
            // "id,name,picture.type(large),gender".
            if ("picture" == configItem) {
                //图片设置比較特殊
                configItem = "picture.type(large)"
            }
            infoBuilder.append(",").append(configItem)
        }
        socialInfo = infoBuilder.toString()
    }

    return socialInfo
}


/**
 * A missing id or name becomes an empty string through optString. Width and height are read as
 * strings and converted by toSafeInt with 0 passed as the default. A JSONException, such as
 * "picture" being present but not an object, is logged and null is returned.
 */
fun convertToSocial(jsonObject: JSONObject): SocialInfo? {
    try {

        val id = jsonObject.optString("id")
        val name = jsonObject.optString("name")

        var height = ""
        var width = ""
        var url = ""
        var gender = ""

        var picture = if (jsonObject.has("picture")) {
            jsonObject.getJSONObject("picture")
        } else null
        if (picture != null && picture.has("data")) {
            val data: JSONObject = picture.getJSONObject("data")
            if (data.has("height")) {
                height = data.getString("height")
            }
            if (data.has("url")) {
                url = data.getString("url")
            }
            if (data.has("width")) {
                width = data.getString("width")
            }
        }
        if (jsonObject.has("gender")) {
            gender = jsonObject.getString("gender")
        }
        return SocialInfo(
            id, url, width.toSafeInt(0),
            height.toSafeInt(0), gender, name
        )
    } catch (e: JSONException) {
        e.printDebugStackTrace()
    }
    return null
}


/**
 * Parses the same way as convertToSocial but has no gender field. The url here is read with
 * optString.
 */
fun convertToFriend(jsonObject: JSONObject): FriendInfo? {
    try {
        val id = jsonObject.optString("id")
        val name = jsonObject.optString("name")


        var height = ""
        var width = ""
        var url = ""

        val picture: JSONObject? = if (jsonObject.has("picture")) {
            jsonObject.getJSONObject("picture")
        } else null
        if (picture != null && picture.has("data")) {
            val data: JSONObject = picture.getJSONObject("data")
            if (data.has("url")) {
                url = data.optString("url")
            }
            if (data.has("height")) {
                height = data.getString("height")
            }
            if (data.has("width")) {
                width = data.getString("width")
            }
        }
        return FriendInfo(
            id, url, width.toSafeInt(0),
            height.toSafeInt(0), name
        )
    } catch (e: JSONException) {
        e.printDebugStackTrace()
    }
    return null
}
