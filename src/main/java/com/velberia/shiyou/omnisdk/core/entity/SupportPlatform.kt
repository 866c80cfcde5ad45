package com.velberia.shiyou.omnisdk.core.entity

/**
 * The server platforms the SDK can work with; the config's "support" names one.
 */
enum class SupportPlatform {
    OMNI_EN, OMNI_CN, SG, XG
}
