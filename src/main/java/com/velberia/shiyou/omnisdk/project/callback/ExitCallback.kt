package com.velberia.shiyou.omnisdk.project.callback

/**
 * Called when the game should exit.
 */
interface ExitCallback {
    fun onExit()
}
