/*
 * Bootstraps the SDK from a bundled JSON asset: a singleton parses the project config off the main
 * thread, then loads plugins and channels, applies project settings, picks the server platform and
 * forwards the application-create event. State lives in shared singletons and in the mutable
 * globals DEBUG_MODE and SDK_NAME, so these steps must run in the order the launch block uses.
 */
package com.velberia.shiyou.omnisdk.core.manager

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.ApplicationCache
import com.velberia.shiyou.omnisdk.basic.FileUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.build.DEBUG_MODE
import com.velberia.shiyou.omnisdk.basic.build.SDK_NAME
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.basic.toMap
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.config.SDKConfigInfo
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.core.entity.SupportPlatform
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  .初始化类
 */
class InitManager private constructor() {

    companion object {
        private const val TAG = "InitManager# "
        private const val PROJECT_CONFIG = "shiyou/project_config.json"
        val instance: InitManager
            get() = SingletonHolder.instance
        /**
         * JvmName lets Java callers use sharedInstance() without clashing with the instance
         * property's generated getter.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    // 初始化支持的服务器
    lateinit var supportPlatform: SupportPlatform
        /**
         * Assigned only inside init(application); reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private set

    /**
     * The holder is initialised on first access to instance, so the single InitManager is created
     * lazily.
     */
    private object SingletonHolder {
        val instance = InitManager()
    }

    fun init(productCode: String, productKey: String) {
        // 当前是从配置文件中读取项目参数，在【parse】方法中
    }

    /**
     * Returns the launched Job at once while the work continues on the IO dispatcher, so callers
     * needing supportPlatform must wait on that job.
     */
    suspend fun init(application: Application) = CoroutineScope(Dispatchers.IO)
        .launch {
            ApplicationCache.getInstance().init(application.applicationContext)
            val model = this@InitManager.parse(application.applicationContext)
            // An empty or unparseable config yields null, and setup stops before any callbacks
            // run.
            if (model == null) {
                LogUtils.i(
                    TAG,
                    "${SDK_NAME}SDK initialized failed."
                )
                return@launch
            }
            // isComplete is true only when every step returned; an exception propagates through
            // await instead.
            val isComplete = async {
                initPlugin(model.plugin)
                initChannel(model.channel)
                initConfigInfo(model.project)
                // The name is uppercased with the root locale before lookup, e.g. "sg" becomes
                // SupportPlatform.SG; an unknown name makes valueOf throw
                // IllegalArgumentException.
                supportPlatform = SupportPlatform.valueOf(model.support!!.uppercase(Locale.ROOT))
                initPlatform(supportPlatform)
                true
            }.await()

            // The callbacks follow the loads above, so they reach the plugins and channel those
            // loads set up.
            if (isComplete) {
                PluginManager.instance.generalPlugins.forEach {
                    it.onApplicationCreate(application)
                }
                DataReportManager.instance.onApplicationCreate(application)
                ChannelManager.instance.channel?.onApplicationCreate(application)
            }

            LogUtils.i(
                TAG,
                "${SDK_NAME}SDK initialized successfully."
            )
        }

    private fun initChannel(channel: List<ChannelEntity>) {
        ChannelManager.instance.load(channel)
    }

    private fun initPlugin(plugin: List<PluginEntity>) {
        PluginManager.instance.load(plugin)
    }

    @Suppress("UNCHECKED_CAST")
    private fun initConfigInfo(config: Any) {
        // The untyped project section is round-tripped through JSON to bind it to SDKConfigInfo,
        // and is also passed on as a flat string map.
        val jsonStr = config.toJson()
        val sdkConfig: SDKConfigInfo? = try {
            Gson().fromJson<SDKConfigInfo>(jsonStr, object : TypeToken<SDKConfigInfo>() {}.type)
        } catch (e: JsonParseException) {
            LogUtils.debugThrowSecurityException("JsonUtils# ", e)
            null
        } catch (e: Exception) {
            LogUtils.debugThrowSecurityException("JsonUtils# ", e)
            null
        }
        SDKInfo.loadConfig(sdkConfig!!, config.toMap() as Map<String, String>)
        // DEBUG_MODE is overwritten here, so the checks in parse, which ran earlier, saw the
        // previous value.
        DEBUG_MODE = SDKInfo.isDebug
    }

    /**
     * OMNI_EN and SG both load the SG URLs, and OMNI_CN and XG both load the XG URLs, each with
     * its own SDK_NAME suffix; other values change nothing.
     */
    private fun initPlatform(type: SupportPlatform) {
        when (type) {
            SupportPlatform.OMNI_EN -> {
                SDK_NAME += "_EN"
                UrlManager.instance.initSGUrls()
            }
            SupportPlatform.SG -> {
                SDK_NAME += "_SG"
                UrlManager.instance.initSGUrls()
            }
            SupportPlatform.OMNI_CN -> {
                SDK_NAME += "_CN"
                UrlManager.instance.initXGUrls()
            }
            SupportPlatform.XG -> {
                SDK_NAME += "_XG"
                UrlManager.instance.initXGUrls()
            }
            else -> Unit
        }
    }

    private suspend fun parse(context: Context): ProjectModel? = withContext(Dispatchers.IO) {
        val parseString = FileUtils.readFileFromAssets(context, PROJECT_CONFIG)
        LogUtils.debugD(TAG, "parseString: \n $parseString")
        // An empty read counts as failure: in debug mode it throws SecurityException, otherwise
        // null is returned.
        if (parseString.isEmpty()) {
            val errorMsg =
                "${SDK_NAME}SDK initialized, Failed to parse [project_config.json], please check if the file format is correct."
            LogUtils.debugE(TAG, errorMsg)
            if (DEBUG_MODE) {
                throw SecurityException("$TAG $errorMsg")
            }
            return@withContext null
        }
        return@withContext try {
            // Parse errors go to debugThrowSecurityException and, if that returns, yield null.
            Gson().fromJson<ProjectModel>(parseString, object : TypeToken<ProjectModel>() {}.type)
        } catch (e: JsonParseException) {
            LogUtils.debugThrowSecurityException("JsonUtils# ", e)
            null
        } catch (e: Exception) {
            LogUtils.debugThrowSecurityException("JsonUtils# ", e)
            null
        }
    }

}
