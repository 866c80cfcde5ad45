package com.velberia.shiyou.omnisdk.core.callback.inner

/**
 * The channel's answer to an exit request: true when the channel handled the exit itself.
 */
interface ExitCallback {
    fun onExit(channelExit: Boolean)
}
