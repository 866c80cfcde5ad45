/*
 * Serializable holder for a nullable list of country code strings.
 */
package com.velberia.shiyou.omnisdk.project.entity

import androidx.annotation.Keep
import java.io.Serializable

data class CodeData(
    @Keep
    val countryCode: List<String>?
) : Serializable
