package com.velberia.shiyou.omnisdk.core.config

/**
 * How a channel takes part in login, pay and share, reported through isSupported by name: not at
 * all (NO_), with its own flow alone (SINGLETON_) or joined with the SDK's (INTEGRATED_).
 */
enum class ChannelFunctionName {
    NO_LOGIN, SINGLETON_LOGIN, INTEGRATED_LOGIN,
    NO_PAY, SINGLETON_PAY, INTEGRATED_PAY,
    NO_SHARE
}
