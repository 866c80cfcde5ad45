package com.velberia.shiyou.omnisdk.plugin.facebook

/**
 * What FacebookApi.doAction runs once a Facebook login is there: read the user's social info, read
 * the friend list, or send an invite (a game request) to friends.
 */
enum class PendingAction {
    GET_SOCIAL,
    GET_FRIEND,
    INVITE
}
