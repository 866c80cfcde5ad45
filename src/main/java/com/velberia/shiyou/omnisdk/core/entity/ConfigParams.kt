/*
 * Serializable holder for a single configuration key string.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep
import java.io.Serializable

data class ConfigParams(
    @Keep val key: String,
) : Serializable
