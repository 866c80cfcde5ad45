package com.velberia.shiyou.omnisdk.api.callback

/**
 * Called when the game should exit.
 */
interface ExitCallback {
    fun onExit()
}
