/*
 * Instantiates channel classes by reflection from a list of ChannelEntity records, stores them by
 * channel name, and exposes a single active channel with its entity. The single shared instance
 * comes from a holder object. load must run before channel or getModel return anything other than
 * null, and they are set only when the map holds exactly one channel.
 */
package com.velberia.shiyou.omnisdk.core.channel

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.ReflectUtils
import com.velberia.shiyou.omnisdk.core.manager.ChannelEntity

class ChannelManager private constructor() {

    companion object {
        private const val TAG = "ChannelManager# "
        /**
         * The same object is returned by getInstance, which Java callers see as sharedInstance.
         */
        val instance: ChannelManager = SingletonHolder.holder
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    var channel: Channel? = null
        private set
    private var model: ChannelEntity? = null
    private val channelMap = mutableMapOf<String, Channel>()

    internal fun load(channelEntity: List<ChannelEntity>) {
        // Any entity whose class cannot be found or instantiated is logged and skipped. The map is
        // never cleared, so repeated loads accumulate entries.
        channelEntity.forEach { entity ->
            // Fall back to the conventional class name when none is configured
            val channelClazzName = entity.class_name.takeUnless { it.isNullOrEmpty() }
                ?: "com.velberia.shiyou.omnisdk.channel.${entity.channel_name}.OmniChannel"
            try {
                val channel =
                    ReflectUtils.reflect(channelClazzName).newInstance().get<Channel>()
                // A later entity with the same channel_name replaces the earlier instance.
                channelMap[entity.channel_name] = channel
            } catch (e: ClassNotFoundException) {
                LogUtils.e(TAG, "$e")
            } catch (e: Exception) {
                LogUtils.e(TAG, "$e")
            }
        }
        // With zero or two or more loaded channels, channel and model keep their previous values.
        // For example, if A and B both load, the size is 2 and nothing is chosen.
        if (channelMap.size == 1) {
            channel = channelMap.values.first()
            // This picks the last entity whose name matches the loaded key. If none matches, the
            // previous model is kept.
            model = channelEntity.lastOrNull { it.channel_name == channelMap.keys.first() } ?: model
        }
        LogUtils.debugD(TAG, "channel size ${channelMap.size}")
    }

    /**
     * Only be one channel alone
     */
    @Deprecated("Only be one channel alone", ReplaceWith("channel"))
    fun getAllChannel(): Map<String, Channel> = channelMap

    /**
     * Only be one channel alone
     */
    @Deprecated("Only be one channel alone", ReplaceWith("channel"))
    fun getChannel(channelName: String): Channel? =
        channelMap[channelName]

    fun getModel() = model

    private object SingletonHolder {
        val holder = ChannelManager()
    }

}
