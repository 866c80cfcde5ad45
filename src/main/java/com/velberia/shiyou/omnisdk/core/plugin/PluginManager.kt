/*
 * Keeps one shared registry of plugins, filled by load from configuration entries through
 * reflection and read through the getters. Each loaded plugin is keyed by plugin_name and,
 * depending on its type, also added to the data list or the general list. General plugins that
 * qualify also go into the account map. Insertion-ordered collections preserve the order of the
 * entries.
 */
package com.velberia.shiyou.omnisdk.core.plugin

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.ReflectUtils
import com.velberia.shiyou.omnisdk.core.manager.PluginEntity

class PluginManager private constructor() {

    private object SingletonHolder {
        val holder = PluginManager()
    }

    companion object {

        private const val TAG = "PluginManager# "

        val instance: PluginManager = SingletonHolder.holder
        /**
         * Named sharedInstance for Java, so it does not clash with the getter of instance, which
         * also compiles to getInstance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    private val mutablePluginMap: MutableMap<String, Plugin> = LinkedHashMap()
    private val mutableDataPlugins: MutableList<DataPlugin> = ArrayList()
    private val mutableGeneralPlugins: MutableList<GeneralPlugin> = ArrayList()
    private val mutableAccountPlugins: MutableMap<String, Pair<Int, GeneralPlugin>> = LinkedHashMap()

    internal fun load(pluginEntity: List<PluginEntity>) {
        var instance: Any
        for (entity in pluginEntity) {
            // Without an explicit class name, the plugin class is derived from the plugin name
            val className: String = if (entity.class_name.isNullOrEmpty()) {
                "com.velberia.shiyou.omnisdk.plugin." + entity.plugin_name + ".OmniPlugin"
            } else {
                entity.class_name
            }
            // For example, plugin_name "pay" with no class_name loads
            // com.velberia.shiyou.omnisdk.plugin.pay.OmniPlugin.
            try {
                instance = ReflectUtils.reflect(className).newInstance().get()
                // A class that is not a Plugin fails this cast, is logged below and never enters
                // any collection.
                instance as Plugin
                // A repeated plugin_name replaces the earlier map entry, while the lists keep both
                // instances.
                mutablePluginMap[entity.plugin_name] = instance

                if (instance is GeneralPlugin) {
                    mutableGeneralPlugins.add(instance)
                    // is_account alone is not enough: account_type 0 or below keeps the plugin
                    // out, while type 2 is stored as (2, plugin).
                    if (entity.is_account && entity.account_type > 0) {
                        mutableAccountPlugins[entity.plugin_name] = entity.account_type to instance
                    }
                }
                if (instance is DataPlugin) {
                    mutableDataPlugins.add(instance)
                }
            } catch (e: ClassNotFoundException) {
                LogUtils.e(TAG, e.toString())
            } catch (e: Exception) {
                // Any other failure is logged, and the loop moves on to the next entity.
                LogUtils.e(TAG, e.toString())
            }
        }
        LogUtils.debugD(TAG, "plugin size ${mutablePluginMap.size}")
    }

    /**
     * The getters hand out the backing collections without copying, so later load calls show
     * through them.
     */
    val allPlugin: Map<String, Plugin>
        get() = mutablePluginMap

    val dataPlugins: List<DataPlugin>
        get() = mutableDataPlugins

    val generalPlugins: List<GeneralPlugin>
        get() {
            LogUtils.debugI(TAG, "GeneralPlugin size ${mutableGeneralPlugins.size}")
            return mutableGeneralPlugins
        }

    val accountPlugins: Map<String, Pair<Int, GeneralPlugin>>
        get() = mutableAccountPlugins

    fun getPlugin(pluginName: String): Plugin? {
        return mutablePluginMap[pluginName]
    }
}
