/*
 * String keys under which a login account type and a bind account type are passed.
 */
package com.velberia.shiyou.omnisdk.plugin.account

const val TP_LOGIN_ACCOUNT_TYPE_KEY = "app_type"
const val TP_BIND_ACCOUNT_TYPE_KEY = "auth_type"
