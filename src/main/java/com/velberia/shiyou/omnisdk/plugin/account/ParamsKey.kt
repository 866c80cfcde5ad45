/*
 * String keys for the action entry and for the login, switch and bind type entries of a parameter
 * map.
 */
package com.velberia.shiyou.omnisdk.plugin.account

object ParamsKey {
    const val ACTION = "action"
    const val LOGIN_TYPE = "loginType"
    const val SWITCH_TYPE = "switchType"
    const val BIND_TYPE = "bindType"
}
