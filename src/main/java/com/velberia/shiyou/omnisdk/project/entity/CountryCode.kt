/*
 * Serializable response with a status code, a message and a nullable payload that Gson reads from
 * the JSON "data" field.
 */
package com.velberia.shiyou.omnisdk.project.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CountryCode(
    @Keep
    val code: Int,
    @Keep
    val msg: String,
    @SerializedName("data")
    val codeData: CodeData?) : Serializable
