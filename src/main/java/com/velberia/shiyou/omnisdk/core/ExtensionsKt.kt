/*
 * Builds a user-agent string with a fixed SDK tag, adding the channel name and version when a
 * channel model is loaded.
 */
package com.velberia.shiyou.omnisdk.core

import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.manager.ChannelEntity

val omniUserAgent: String
    get() {
        // With no model, the string ends right after the SDK tag and its semicolon.
        ChannelManager.instance.getModel()?.let { data: ChannelEntity ->
            return "Mobile [OMNI_SDK_ANDROID/1.0.6.2352;Channel/${data.channel_name}_${data.version}]"
        } ?: return "Mobile [OMNI_SDK_ANDROID/1.0.6.2352;]"
    }
