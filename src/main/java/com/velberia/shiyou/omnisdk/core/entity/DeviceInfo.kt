package com.velberia.shiyou.omnisdk.core.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description: 登录新设备通知
 */

data class DeviceInfo(
    /**
     * 安卓设备号
     * */
    @SerializedName(
        value = "android_id"
    )
    val uniqueId: String = "",

    ) : Serializable
