/*
 * Lists plugin kinds, each paired with a short lowercase name string.
 */
package com.velberia.shiyou.omnisdk.project.constant

enum class PluginNode(val pluginName: String) {
    ALIPAY("alipay"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    OMNI_ACCOUNT("account"),
    OMNI_PAY("pay"),
    WEIXIN("weixin"),
    GOOGLE_PAY("googlepay")
}
