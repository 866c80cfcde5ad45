/*
 * Describes one plugin entry; @Keep on each property stops code shrinking from removing or
 * renaming it.
 */
package com.velberia.shiyou.omnisdk.core.manager

import androidx.annotation.Keep

data class PluginEntity(
    @Keep val plugin_name: String,
    @Keep val is_account: Boolean,
    @Keep val account_type: Int,
    @Keep val class_name: String,
    @Keep val description: String,
    @Keep val artifactId: String,
    @Keep val version: String
)
