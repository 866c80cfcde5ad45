/*
 * String constants that name the login, switch and bind actions.
 */
package com.velberia.shiyou.omnisdk.plugin.account

object ACTION {
    const val LOGIN = "login"
    const val SWITCH = "switch"
    const val BIND = "bind"
}
