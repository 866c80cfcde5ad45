package com.velberia.shiyou.omnisdk.core.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description: sdk邮箱账号绑定手机状态
 **/
data class BoundState(
    @SerializedName(
        value = "relate_type"
    )
    val boundType: Int = 0
) :
    Serializable
