package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 统一返回数据类型
 */
data class SGResult<T>(
    /**
     * 返回结果数据
     */
    @SerializedName(value = "result", alternate = ["data"])
    val result: T? = null,
    /**
     *结果信息
     */
    @SerializedName(value = "reason", alternate = ["msg"])
    val reason: String = "unknown",
    /**
     * 结果码
     */
    @Keep
    val code: Int = -606
) : Serializable
