package com.velberia.shiyou.omnisdk.project.callback

/**
 * Switching ends like a login; AccountManager treats it as one.
 */
interface SwitchAccountCallback : LoginCallback
