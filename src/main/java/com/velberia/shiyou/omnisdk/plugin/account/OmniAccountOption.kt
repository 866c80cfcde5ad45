/*
 * One account option, given by type and plugin name, with drawable and text identifiers held as
 * strings that default to empty.
 */
package com.velberia.shiyou.omnisdk.plugin.account

data class OmniAccountOption(
    val type: Int,
    val pluginName: String,
    val drawableId: String = "",
    val textId: String = ""
)
