package com.velberia.shiyou.omnisdk.core.config

/**
 * Functions a plugin may report through isSupported, by name.
 */
enum class PluginFunctionName {
    LOGIN, PAY, SHARE
}
