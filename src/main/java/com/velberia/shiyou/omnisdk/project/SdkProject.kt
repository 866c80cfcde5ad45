/*
 * Fans each host call out to the SDK's collaborators. Lifecycle callbacks go in turn to every
 * general plugin from PluginManager, then to DataReportManager, then to the channel held by
 * ChannelManager. Account, payment and sharing calls go to their own managers, and ad calls go
 * only to the channel. The channel is read from ChannelManager afresh on each call, so a channel
 * set later is used from then on. onApplicationCreate waits for InitManager's init job before it
 * starts crash capture. Most methods wrap all their steps in one try block, so an exception in one
 * step skips the later steps of that call.
 */
package com.velberia.shiyou.omnisdk.project

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup

import com.velberia.shiyou.omnisdk.basic.DialogUIUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.ReflectUtils
import com.velberia.shiyou.omnisdk.basic.getString
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.core.callback.inner.AdLoadCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.AdShowCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.entity.PayInfo
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.core.manager.DataReportManager
import com.velberia.shiyou.omnisdk.core.manager.InitManager
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.project.callback.BindAccountCallback
import com.velberia.shiyou.omnisdk.project.callback.ExitCallback
import com.velberia.shiyou.omnisdk.project.callback.LoginCallback
import com.velberia.shiyou.omnisdk.project.callback.PayCallback
import com.velberia.shiyou.omnisdk.project.callback.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.project.crash.CrashHandler
import com.velberia.shiyou.omnisdk.project.interfaces.IAction
import com.velberia.shiyou.omnisdk.project.interfaces.Project
import com.velberia.shiyou.omnisdk.project.manager.AccountManager
import com.velberia.shiyou.omnisdk.project.manager.FunctionManager
import com.velberia.shiyou.omnisdk.project.manager.OrderPayManager
import com.velberia.shiyou.omnisdk.project.manager.ShareManager
import com.velberia.shiyou.omnisdk.project.utils.BrowserUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * @Description: 扩展服务，将各项调用分发给插件、数据上报与渠道
 */
internal open class SdkProject private constructor(): Project, IAction {

    /**
     * Holds the one instance; the JVM runs this object's initializer once, on first use, so only a
     * single SdkProject is ever built even with concurrent callers.
     */
    private object SingletonHolder {
        val holder = SdkProject()
    }

    companion object {
        private const val TAG = "SdkProject# "

        /**
         * Reads the holder's object, so instance and getInstance always give the same SdkProject.
         */
        val instance = SingletonHolder.holder
        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function needs another JVM name to avoid a signature clash; Java callers see it as
         * sharedInstance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Order used by every lifecycle method below: all general plugins, then DataReportManager,
     * then the channel if one is set. One try covers all of them, so if the second plugin throws,
     * the later plugins, the report and the channel all miss this event.
     */
    override fun onApplicationAttachBaseContext(base: Context?) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onApplicationAttachBaseContext(base)
            }

            DataReportManager.getInstance().onApplicationAttachBaseContext(base)
            ChannelManager.getInstance().channel?.onApplicationAttachBaseContext(base)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onApplicationCreate(application: Application) {
        // runBlocking holds the calling thread until the init job has joined and the crash-handler
        // coroutine launched inside it has also finished, because runBlocking waits for all of its
        // child coroutines.
        runBlocking {
            // 执行耗时的代码...
            val job = InitManager.getInstance().init(application)
            LogUtils.debugI(TAG, "0")
            //runBlocking会等待协程的所有子协程执行完成后才结束算
            job.join()
            // Reached only after InitManager's job has completed, so crash capture below never
            // starts before init is done.
            LogUtils.debugI(TAG, "1")

            //初始化异常捕获：在 Default 调度器上执行
            launch(Dispatchers.Default) {
                // When getInstance returns null, the ?. call skips initCrash and crash capture is
                // not set up.
                CrashHandler.getInstance(application.applicationContext)?.initCrash()
                LogUtils.debugI(TAG, "2")
            }
            LogUtils.debugI(TAG, "3")
        }
    }

    /**
     * Same fan-out order and failure rule as onApplicationAttachBaseContext.
     */
    override fun onApplicationLowMemory() {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onApplicationLowMemory()
            }

            DataReportManager.getInstance().onApplicationLowMemory()
            ChannelManager.getInstance().channel?.onApplicationLowMemory()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onApplicationTrimMemory() {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onApplicationTrimMemory()
            }

            DataReportManager.getInstance().onApplicationTrimMemory()
            ChannelManager.getInstance().channel?.onApplicationTrimMemory()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onApplicationTerminate() {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onApplicationTerminate()
            }

            DataReportManager.getInstance().onApplicationTerminate()
            ChannelManager.getInstance().channel?.onApplicationTerminate()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Beyond the usual fan-out, this starts FunctionManager's per-activity setup, but only if all
     * receivers before it returned without throwing.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onCreate(activity, savedInstanceState)
            }

            DataReportManager.getInstance().onCreate(activity, savedInstanceState)
            ChannelManager.getInstance().channel?.onCreate(activity, savedInstanceState)

            // These steps run in this order inside one apply block on the same FunctionManager
            // instance.
            FunctionManager.getInstance().apply {
                sdkBaseInfo(activity)
                loadCountryCode()
                // fetchDeviceId runs only when migrateLegacyData returns true; when it returns
                // false, the call goes straight on to startWorker.
                if (migrateLegacyData(activity)) {
                    fetchDeviceId(activity)
                }
                // onDestroy calls cancelWorker with the destroyed activity, which pairs with this
                // start.
                startWorker(activity)
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Same fan-out order as onCreate, followed by an AccountManager step.
     */
    override fun onStart(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onStart(activity)
            }

            DataReportManager.getInstance().onStart(activity)
            ChannelManager.getInstance().channel?.onStart(activity)

            // Runs on every onStart, including a return from the background, and only after
            // plugins, the report and the channel have seen onStart.
            AccountManager.getInstance().setUserInfo(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onRestart(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onRestart(activity)
            }

            DataReportManager.getInstance().onRestart(activity)
            ChannelManager.getInstance().channel?.onRestart(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onResume(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onResume(activity)
            }

            DataReportManager.getInstance().onResume(activity)
            ChannelManager.getInstance().channel?.onResume(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onPause(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onPause(activity)
            }

            DataReportManager.getInstance().onPause(activity)
            ChannelManager.getInstance().channel?.onPause(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onStop(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onStop(activity)
            }

            DataReportManager.getInstance().onStop(activity)
            ChannelManager.getInstance().channel?.onStop(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Same fan-out order as onCreate, followed by the worker cleanup.
     */
    override fun onDestroy(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onDestroy(activity)
            }

            DataReportManager.getInstance().onDestroy(activity)
            ChannelManager.getInstance().channel?.onDestroy(activity)

            // Placed after all receivers; if any of them throws, cancelWorker is skipped for this
            // activity.
            FunctionManager.getInstance().cancelWorker(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onNewIntent(activity, intent)
            }

            DataReportManager.getInstance().onNewIntent(activity, intent)
            ChannelManager.getInstance().channel?.onNewIntent(activity, intent)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onSaveInstanceState(activity, outState)
            }

            DataReportManager.getInstance().onSaveInstanceState(activity, outState)
            ChannelManager.getInstance().channel?.onSaveInstanceState(activity, outState)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onRestoreInstanceState(activity, savedInstanceState)
            }

            DataReportManager.getInstance().onRestoreInstanceState(activity, savedInstanceState)
            ChannelManager.getInstance().channel?.onRestoreInstanceState(activity, savedInstanceState)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onConfigurationChanged(activity, newConfig)
            }

            DataReportManager.getInstance().onConfigurationChanged(activity, newConfig)
            ChannelManager.getInstance().channel?.onConfigurationChanged(activity, newConfig)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Every receiver sees every result; no requestCode filtering is done here, so each one must
     * ignore codes it did not issue.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onActivityResult(activity, requestCode, resultCode, data)
            }

            DataReportManager.getInstance().onActivityResult(activity, requestCode, resultCode, data)
            ChannelManager.getInstance().channel?.onActivityResult(activity, requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * DataReportManager is not part of this fan-out; only the plugins and the channel get
     * permission results.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
            }

            ChannelManager.getInstance().channel?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * As with permission results, only the plugins and the channel are told; DataReportManager is
     * not.
     */
    override fun onBackPressed(activity: Activity) {
        try {
            for (plugin in PluginManager.getInstance().generalPlugins) {
                plugin.onBackPressed(activity)
            }

            ChannelManager.getInstance().channel?.onBackPressed(activity)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Only the channel decides whether the key is consumed; with no channel this returns false, so
     * the host goes on to handle the key. There is no try block here, so a channel exception
     * reaches the caller.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return ChannelManager.getInstance().channel?.onKeyDown(activity, keyCode, event) ?: false
    }

    /**
     * Account, payment and sharing calls pass straight to their managers; if a manager throws, the
     * exception is only printed and this method invokes no callback.
     */
    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        try {
            AccountManager.getInstance().login(activity, loginParam, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun logout(activity: Activity, callback: ResponseCallback) {
        try {
            AccountManager.getInstance().logout(activity, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun switchAccount(activity: Activity, switchParam: Map<String, Any>, callback: SwitchAccountCallback) {
        try {
            AccountManager.getInstance().switchAccount(activity, switchParam, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback) {
        try {
            AccountManager.getInstance().bindAccount(activity, bindParam, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * There is no try block here, so an AccountManager exception reaches the caller; the result
     * may be null.
     */
    override fun getUserInfo(): String? {
        return AccountManager.getInstance().getUserInfo()
    }

    /**
     * Payment is handled by OrderPayManager alone; no plugin or the channel is involved here.
     */
    override fun pay(activity: Activity, product: Product, callback: PayCallback) {
        try {
            OrderPayManager.getInstance().pay(activity, product, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun share(activity: Activity, platform: String, param: ShareParam, callback: ResponseCallback) {
        try {
            ShareManager.getInstance().share(activity, platform, param, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Ad calls go only to the channel. With no channel set, nothing runs and the callback is not
     * called by this method.
     */
    override fun loadInterstitial(context: Context, adId: String, callback: AdLoadCallback) {
        try {
            ChannelManager.getInstance().channel?.loadInterstitial(context, adId, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun showInterstitial(context: Context, adId: String, callback: AdShowCallback) {
        try {
            ChannelManager.getInstance().channel?.showInterstitial(context, adId, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * The varargs are passed on unchanged with the spread operator. The result is false when no
     * channel is set or when the channel throws, so the caller gets false rather than an error.
     */
    override fun isInterstitialReady(vararg objects: Any): Boolean {
        try {
            return ChannelManager.getInstance().channel?.isInterstitialReady(*objects) ?: false
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return false
    }

    override fun loadReward(context: Context, adId: String, callback: AdLoadCallback) {
        try {
            ChannelManager.getInstance().channel?.loadReward(context, adId, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun showReward(context: Context, adId: String, callback: AdShowCallback) {
        try {
            ChannelManager.getInstance().channel?.showReward(context, adId, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun isRewardReady(vararg objects: Any): Boolean {
        try {
            return ChannelManager.getInstance().channel?.isRewardReady(*objects) ?: false
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return false
    }

    override fun loadBanner(activity: Activity, adId: String, callback: AdLoadCallback) {
        try {
            ChannelManager.getInstance().channel?.loadBanner(activity, adId, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * gravity and container are passed through untouched; container may be null, and the channel
     * decides what a null container means.
     */
    override fun showBanner(activity: Activity, adId: String, gravity: Int, container: ViewGroup?, callback: AdShowCallback) {
        try {
            ChannelManager.getInstance().channel?.showBanner(activity, adId, gravity, container, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun hideBanner(activity: Activity, adId: String) {
        try {
            ChannelManager.getInstance().channel?.hideBanner(activity, adId)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun isBannerReady(vararg objects: Any): Boolean {
        try {
            return ChannelManager.getInstance().channel?.isBannerReady(*objects) ?: false
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return false
    }

    /**
     * Game events go to DataReportManager first and then to the channel with the same arguments;
     * plugins are not told. If the report throws, the channel call is skipped.
     */
    override fun onCreateRole(roleInfo: RoleInfo) {
        try {
            DataReportManager.getInstance().onCreateRole(roleInfo)
            ChannelManager.getInstance().channel?.onCreateRole(roleInfo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onEnterGame(roleInfo: RoleInfo) {
        try {
            DataReportManager.getInstance().onEnterGame(roleInfo)
            ChannelManager.getInstance().channel?.onEnterGame(roleInfo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo) {
        try {
            DataReportManager.getInstance().onRoleLevelUp(roleInfo)
            ChannelManager.getInstance().channel?.onRoleLevelUp(roleInfo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Same two-target forwarding as onCreateRole; the same six values go to both targets in the
     * same order.
     */
    override fun onMissionBegin(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
        try {
            DataReportManager.getInstance().onMissionBegin(roleInfo, missionId, missionName, doMissionTimes, roleCurrentPower, customParams)
            ChannelManager.getInstance().channel?.onMissionBegin(roleInfo, missionId, missionName, doMissionTimes, roleCurrentPower, customParams)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onMissionSuccess(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
        try {
            DataReportManager.getInstance().onMissionSuccess(roleInfo, missionId, missionName, doMissionTimes, roleCurrentPower, customParams)
            ChannelManager.getInstance().channel?.onMissionSuccess(roleInfo, missionId, missionName, doMissionTimes, roleCurrentPower, customParams)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onMissionFail(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
        try {
            DataReportManager.getInstance().onMissionFail(roleInfo, missionId, missionName, doMissionTimes, roleCurrentPower, customParams)
            ChannelManager.getInstance().channel?.onMissionFail(roleInfo, missionId, missionName, doMissionTimes, roleCurrentPower, customParams)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onVirtualCurrencyPurchase(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, gameTradeNo: String) {
        try {
            DataReportManager.getInstance().onVirtualCurrencyPurchase(roleInfo, amount, virtualCurrencyType, virtualCurrencyTotal, gameTradeNo)
            ChannelManager.getInstance().channel?.onVirtualCurrencyPurchase(roleInfo, amount, virtualCurrencyType, virtualCurrencyTotal, gameTradeNo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * gainChannel and gainChannelType belong to the reward event and are passed through as given;
     * they are unrelated to ChannelManager's channel.
     */
    override fun onVirtualCurrencyReward(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, gainChannel: String, gainChannelType: String, gameTradeNo: String) {
        try {
            DataReportManager.getInstance().onVirtualCurrencyReward(roleInfo, amount, virtualCurrencyType, virtualCurrencyTotal, gainChannel, gainChannelType, gameTradeNo)
            ChannelManager.getInstance().channel?.onVirtualCurrencyReward(roleInfo, amount, virtualCurrencyType, virtualCurrencyTotal, gainChannel, gainChannelType, gameTradeNo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onVirtualCurrencyConsume(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, itemName: String, itemNum: Int, itemType: String) {
        try {
            DataReportManager.getInstance().onVirtualCurrencyConsume(roleInfo, amount, virtualCurrencyType, virtualCurrencyTotal, itemName, itemNum, itemType)
            ChannelManager.getInstance().channel?.onVirtualCurrencyConsume(roleInfo, amount, virtualCurrencyType, virtualCurrencyTotal, itemName, itemNum, itemType)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onEvent(roleInfo: RoleInfo, eventId: String, eventDesc: String, eventVal: Int, eventBody: String) {
        try {
            DataReportManager.getInstance().onEvent(roleInfo, eventId, eventDesc, eventVal, eventBody)
            ChannelManager.getInstance().channel?.onEvent(roleInfo, eventId, eventDesc, eventVal, eventBody)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Reports a finished payment described by payInfo. OrderPayManager is not involved, so the
     * game must call this itself after a payment.
     */
    override fun onPayFinish(payInfo: PayInfo) {
        try {
            DataReportManager.getInstance().onPayFinish(payInfo)
            ChannelManager.getInstance().channel?.onPayFinish(payInfo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onGameLoadResource() {
        try {
            DataReportManager.getInstance().onGameLoadResource()
            ChannelManager.getInstance().channel?.onGameLoadResource()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onGameLoadConfig() {
        try {
            DataReportManager.getInstance().onGameLoadConfig()
            ChannelManager.getInstance().channel?.onGameLoadConfig()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onOpenAnnouncement() {
        try {
            DataReportManager.getInstance().onOpenAnnouncement()
            ChannelManager.getInstance().channel?.onOpenAnnouncement()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onCloseAnnouncement() {
        try {
            DataReportManager.getInstance().onCloseAnnouncement()
            ChannelManager.getInstance().channel?.onCloseAnnouncement()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onNewUserMission(roleInfo: RoleInfo) {
        try {
            DataReportManager.getInstance().onNewUserMission(roleInfo)
            ChannelManager.getInstance().channel?.onNewUserMission(roleInfo)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onPrivateFunCodeUse(roleInfo: RoleInfo, funCode: String, funCodeDesc: String, funCodeType: String, funCodeBatchId: String) {
        try {
            DataReportManager.getInstance().onPrivateFunCodeUse(roleInfo, funCode, funCodeDesc, funCodeType, funCodeBatchId)
            ChannelManager.getInstance().channel?.onPrivateFunCodeUse(roleInfo, funCode, funCodeDesc, funCodeType, funCodeBatchId)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onPublicFunCodeUse(roleInfo: RoleInfo, funCode: String, funCodeDesc: String, funCodeType: String, funCodeBatchId: String) {
        try {
            DataReportManager.getInstance().onPublicFunCodeUse(roleInfo, funCode, funCodeDesc, funCodeType, funCodeBatchId)
            ChannelManager.getInstance().channel?.onPublicFunCodeUse(roleInfo, funCode, funCodeDesc, funCodeType, funCodeBatchId)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * The same key and value go to both reporting targets, so they hold the same attributes unless
     * the first call throws.
     */
    override fun addCommonAttribute(key: String, value: String) {
        try {
            DataReportManager.getInstance().addCommonAttribute(key, value)
            ChannelManager.getInstance().channel?.addCommonAttribute(key, value)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * The answer is decided by the channel when one is set, and by the plugins otherwise. Any
     * exception makes the answer false.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        try {
            val channel = ChannelManager.getInstance().channel
            // With no channel, plugins are asked in PluginManager's order until one says yes. For
            // example, answers of false, true, true give true after two calls, and an empty plugin
            // list gives false.
            return if (null == channel) {
                var isSupported = false
                for (plugin: GeneralPlugin in PluginManager.getInstance().generalPlugins) {
                    isSupported = plugin.isMethodSupported(methodName)
                    if (isSupported) {
                        break
                    }
                }
                isSupported
            }
            else
                channel.isMethodSupported(methodName);
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return false
    }

    /**
     * Calls a method by name through reflection. The channel is tried first; if it does not claim
     * the name, each plugin that reports support is called. Extra arguments are passed in the
     * order given.
     */
    override fun invokeMethod(methodName: String, vararg objects: Any?) {
        LogUtils.debugI(TAG, "methodName: $methodName ,size ${objects.size}")
        try {
            var bSuccess = false
            // If the channel claims the name, it is the only target and the plugin loop below is
            // skipped.
            ChannelManager.getInstance().channel?.apply {
                if (this.isMethodSupported(methodName)) {
                    LogUtils.i(TAG, "channel support")
                    // Empty varargs use the no-argument lookup. Otherwise the values are spread,
                    // so the reflected method must take them as separate parameters in this order.
                    if (objects.isEmpty())
                        ReflectUtils.reflect(this).method(methodName)
                    else
                        ReflectUtils.reflect(this).method(methodName, *objects)
                    bSuccess = true
                }
            }
            if (!bSuccess) {
                // This loop has no break, so every plugin that reports support is called. With two
                // such plugins, the method runs twice with the same arguments.
                for (plugin: GeneralPlugin in PluginManager.getInstance().generalPlugins) {
                    if (plugin.isMethodSupported(methodName)) {
                        LogUtils.i(TAG, "plugin support")
                        if (objects.isEmpty())
                            ReflectUtils.reflect(plugin).method(methodName)
                        else
                            ReflectUtils.reflect(plugin).method(methodName, *objects)
                        bSuccess = true
                    }
                }
            }
            // Reached only when neither the channel nor any plugin claimed the name. The only
            // result is an error log, and no callback among objects is invoked here.
            if (!bSuccess) {
                LogUtils.e(TAG, "OmniSDK not support this method, check method name and params.")
            }
        } catch (e: Exception) {
            // Also reached when a reflective lookup or call throws, for example when the argument
            // count or types match no method of that name.
            LogUtils.e(TAG, "invokeMethod-error: check method name and params.")
            e.printDebugStackTrace()
        }
    }

    /**
     * There is no try block here, so exceptions from BrowserUtils reach the caller.
     */
    override fun openBrowserActivity(context: Context, intent: Intent) {
        BrowserUtils.startBrowser(context, intent)
    }

    /**
     * Goes only to the channel, with no try block; when no channel is set, nothing opens.
     */
    override fun openUserCenter(context: Context) {
        ChannelManager.getInstance().channel?.openUserCenter(context)
    }

    override fun showScoreDialog(context: Context, callback: ResponseCallback) {
        try {
            // The support check asks the channel, or the plugins when no channel is set; the
            // dialog request itself is then sent only through the channel.
            if (isMethodSupported("showScoreDialog")) {
                ChannelManager.getInstance().channel?.showScoreDialog(context, callback)
            } else {
                // On no support, the callback receives OmniResponseCode.methodNoSupport before the
                // error is logged.
                callback.onFailure(OmniResponseCode.methodNoSupport)
                LogUtils.e(TAG, "Channel not support this method")
            }
        } catch (e : Exception){
            e.printDebugStackTrace()
        }
    }

    /**
     * A plugin registered under platformName gets the call directly. Otherwise invokeMethod offers
     * the name to the channel and then the plugins, so their reflected getSocialInfo must accept
     * the activity and the callback, in that order.
     */
    override fun getSocialInfo(activity: Activity, platformName: String, callback: ResultCallback) {
        try {
            val plugin = PluginManager.getInstance().getPlugin(platformName)
            if (null != plugin) {
                plugin.getSocialInfo(activity, callback)
            } else {
                this.invokeMethod("getSocialInfo", activity, callback)
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Same lookup and fallback as getSocialInfo; the fallback passes the activity and the
     * callback, in that order.
     */
    override fun getFriendInfo(activity: Activity, platformName: String, callback: ResultCallback) {
        try {
            val plugin = PluginManager.getInstance().getPlugin(platformName)
            if (null != plugin) {
                plugin.getFriendInfo(activity, callback)
            } else {
                this.invokeMethod("getFriendInfo", activity, callback)
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Same lookup and fallback as getSocialInfo; the fallback passes the activity, the json string
     * and the callback, in that order.
     */
    override fun invite(activity: Activity, platformName: String, json: String, callback: ResultCallback) {
        try {
            val plugin = PluginManager.getInstance().getPlugin(platformName)
            if (null != plugin) {
                plugin.invite(activity, json, callback)
            } else {
                this.invokeMethod("invite", activity, json, callback)
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }

    }

    /**
     * The game's ExitCallback fires at most once per call here, either directly or from the exit
     * dialog's button.
     */
    override fun onExit(activity: Activity, callback: ExitCallback, gameCustom: Boolean) {
        try {
            val channel = ChannelManager.getInstance().channel
            // With a channel, its inner callback decides: true sends the game callback at once,
            // and false falls back to showExitDialog. With no channel, the ?. call yields null and
            // the elvis branch calls showExitDialog directly.
            channel?.onExit(activity, object : com.velberia.shiyou.omnisdk.core.callback.inner.ExitCallback {
                override fun onExit(channelExit: Boolean) {
                    LogUtils.debugI(TAG, "onExit, channelExit $channelExit")
                    if (channelExit) {
                        callback.onExit()
                    } else {
                        showExitDialog(gameCustom, activity, callback)
                    }
                }
            }) ?: showExitDialog(gameCustom, activity, callback)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Returns checkUploadCrashFile's result as is. It returns -1 when CrashHandler.getInstance
     * gives null or when any step throws.
     */
    override fun uploadCrash(context: Context, params: Map<String, Any>): Int {
        return try {
            CrashHandler.getInstance(context)?.checkUploadCrashFile(params) ?: -1
        } catch (e : Exception) {
            e.printDebugStackTrace()
            -1
        }
    }

    /**
     * gameCustom true means the game shows its own exit UI, so the callback fires at once with no
     * dialog. Otherwise the SDK dialog is shown.
     */
    private fun showExitDialog(gameCustom: Boolean, activity: Activity, callback: ExitCallback) {
        LogUtils.debugI(TAG, "showExitDialog, gameCustom $gameCustom")
        if (gameCustom) {
            callback.onExit()
        } else {
            // Title and message come from string resources looked up by the keys exit_title and
            // exit_message through the getString extension. callback.onExit runs only from this
            // click listener, so the game hears of the exit only after that button is pressed.
            DialogUIUtils.showDialog(activity,
                    "exit_title".getString(activity),
                    "exit_message".getString(activity),
                    false,
                    DialogInterface.OnClickListener { _, _ -> callback.onExit() })
        }
    }
}
