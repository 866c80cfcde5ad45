package com.velberia.shiyou.omnisdk.project.callback

/**
 * Binding ends like a login; AccountManager treats it as one.
 */
interface BindAccountCallback : LoginCallback
