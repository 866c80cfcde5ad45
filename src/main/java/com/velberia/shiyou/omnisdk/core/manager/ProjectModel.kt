/*
 * Groups a project's package name, version, support value, plugin and channel lists; every
 * property has a default, so an instance can be built with no arguments.
 */
package com.velberia.shiyou.omnisdk.core.manager

import androidx.annotation.Keep

data class ProjectModel(
    @Keep val package_name: String = "",
    @Keep val version: String = "",
    @Keep val support: String = "",
    @Keep val plugin: List<PluginEntity> = emptyList(),
    @Keep val channel: List<ChannelEntity> = emptyList(),
    @Keep val project: Any = Any()
)
