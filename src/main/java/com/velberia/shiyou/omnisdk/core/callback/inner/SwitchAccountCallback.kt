package com.velberia.shiyou.omnisdk.core.callback.inner

/**
 * Switching ends like a login, with the new user on success, so a plugin may run its login with it.
 */
interface SwitchAccountCallback : LoginCallback
