/*
 * Resolves the Google client id from SDKInfo, using googleServerClientId unless blank, otherwise
 * googleClientId.
 */
package com.velberia.shiyou.omnisdk.plugin.google

import com.velberia.shiyou.omnisdk.core.config.SDKInfo

internal val SDKInfo.googleClientId: String get() {
    val serverClientId = getValue("googleServerClientId")
    return if (serverClientId.isBlank()) getValue("googleClientId") else serverClientId
}
