/*
 * Passes every application, activity and game-analytics callback it receives on to the data
 * plugins that PluginManager currently holds, in list order, with the arguments unchanged. One
 * instance is built lazily through a holder object and is reached through instance or getInstance.
 * Nothing is cached here: the plugin list is fetched again on each call, so plugins registered
 * after startup still receive later callbacks. Except for onKeyDown, each override is a plain
 * loop, and its only result is the side effects of the plugins.
 */
package com.velberia.shiyou.omnisdk.core.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

import com.velberia.shiyou.omnisdk.core.entity.PayInfo
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo
import com.velberia.shiyou.omnisdk.core.interfaces.IActivityLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IApplicationLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IDataMonitor
import com.velberia.shiyou.omnisdk.core.plugin.DataPlugin
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager

/**
 * Forwards application, activity and data reporting callbacks to every registered data plugin.
 */
class DataReportManager private constructor() : IApplicationLifeCycle, IActivityLifeCycle, IDataMonitor {
    /**
     * The instance property already compiles to a JVM getter named getInstance on the companion.
     * The function is therefore renamed sharedInstance for the JVM, because without the rename
     * both would have the same signature.
     */
    companion object {
        private const val TAG = "DataReportManager# "
        val instance = SingletonHolder.instance
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * The holder's initializer runs once under JVM class-initialization locking, so only one
     * DataReportManager is built, even if several threads reach it first at the same time.
     */
    private object SingletonHolder {
        val instance = DataReportManager()
    }

    /**
     * This getter has no backing field, so every callback reads PluginManager's dataPlugins again
     * and sees registration changes. When the list is empty, every forwarding method does nothing.
     */
    private val dataPluginList: List<DataPlugin> get() = PluginManager.getInstance().dataPlugins

    /**
     * Application hooks are forwarded in list order. If a plugin throws, the exception leaves
     * forEach, and the plugins after it in the list miss that call.
     */
    override fun onApplicationAttachBaseContext(base: Context?) {
        dataPluginList.forEach { it.onApplicationAttachBaseContext(base) }
    }

    override fun onApplicationCreate(application: Application) {
        dataPluginList.forEach { it.onApplicationCreate(application) }
    }

    override fun onApplicationLowMemory() {
        dataPluginList.forEach { it.onApplicationLowMemory() }
    }

    override fun onApplicationTrimMemory() {
        dataPluginList.forEach { it.onApplicationTrimMemory() }
    }

    override fun onApplicationTerminate() {
        dataPluginList.forEach { it.onApplicationTerminate() }
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        dataPluginList.forEach { it.onCreate(activity, savedInstanceState) }
    }

    override fun onStart(activity: Activity) {
        dataPluginList.forEach { it.onStart(activity) }
    }

    override fun onRestart(activity: Activity) {
        dataPluginList.forEach { it.onRestart(activity) }
    }

    override fun onResume(activity: Activity) {
        dataPluginList.forEach { it.onResume(activity) }
    }

    override fun onPause(activity: Activity) {
        dataPluginList.forEach { it.onPause(activity) }
    }

    override fun onStop(activity: Activity) {
        dataPluginList.forEach { it.onStop(activity) }
    }

    override fun onDestroy(activity: Activity) {
        dataPluginList.forEach { it.onDestroy(activity) }
    }

    /**
     * The intent may be null, and it is handed to every plugin without a check.
     */
    override fun onNewIntent(activity: Activity, intent: Intent?) {
        dataPluginList.forEach { it.onNewIntent(activity, intent) }
    }

    /**
     * Each plugin gets the same outState Bundle in turn, so keys written by one plugin are visible
     * to the plugins after it.
     */
    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
        dataPluginList.forEach { it.onSaveInstanceState(activity, outState) }
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
        dataPluginList.forEach { it.onRestoreInstanceState(activity, savedInstanceState) }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        dataPluginList.forEach { it.onConfigurationChanged(activity, newConfig) }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        dataPluginList.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
    }

    /**
     * The permissions and grantResults arrays are passed by reference, so all plugins share the
     * same arrays.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        dataPluginList.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
    }

    /**
     * Plugins are not consulted here, and the key event is always reported as not handled.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean = false

    override fun onBackPressed(activity: Activity) {
        dataPluginList.forEach { it.onBackPressed(activity) }
    }

    /**
     * Role events for create, enter game and level up give the same RoleInfo object to each
     * plugin.
     */
    override fun onCreateRole(roleInfo: RoleInfo) {
        dataPluginList.forEach { it.onCreateRole(roleInfo) }
    }

    override fun onEnterGame(roleInfo: RoleInfo) {
        dataPluginList.forEach { it.onEnterGame(roleInfo) }
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo) {
        dataPluginList.forEach { it.onRoleLevelUp(roleInfo) }
    }

    /**
     * Mission begin, success and fail take one shared parameter list and forward it unchanged.
     * doMissionTimes and roleCurrentPower are not range-checked here.
     */
    override fun onMissionBegin(
        roleInfo: RoleInfo,
        missionId: String,
        missionName: String,
        doMissionTimes: Int,
        roleCurrentPower: Int,
        customParams: String
    ) {
        dataPluginList.forEach {
            it.onMissionBegin(
                roleInfo,
                missionId,
                missionName,
                doMissionTimes,
                roleCurrentPower,
                customParams
            )
        }
    }

    override fun onMissionSuccess(
        roleInfo: RoleInfo,
        missionId: String,
        missionName: String,
        doMissionTimes: Int,
        roleCurrentPower: Int,
        customParams: String
    ) {
        dataPluginList.forEach {
            it.onMissionSuccess(
                roleInfo,
                missionId,
                missionName,
                doMissionTimes,
                roleCurrentPower,
                customParams
            )
        }
    }

    override fun onMissionFail(
        roleInfo: RoleInfo,
        missionId: String,
        missionName: String,
        doMissionTimes: Int,
        roleCurrentPower: Int,
        customParams: String
    ) {
        dataPluginList.forEach {
            it.onMissionFail(
                roleInfo,
                missionId,
                missionName,
                doMissionTimes,
                roleCurrentPower,
                customParams
            )
        }
    }

    /**
     * Purchase, reward and consume forward the currency figures as given, with no recalculation.
     * For example, an amount of 60 and a virtualCurrencyTotal of 560 reach every plugin as 60 and
     * 560.
     */
    override fun onVirtualCurrencyPurchase(
        roleInfo: RoleInfo,
        amount: Int,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        gameTradeNo: String
    ) {
        dataPluginList.forEach {
            it.onVirtualCurrencyPurchase(
                roleInfo,
                amount,
                virtualCurrencyType,
                virtualCurrencyTotal,
                gameTradeNo
            )
        }
    }

    override fun onVirtualCurrencyReward(
        roleInfo: RoleInfo,
        amount: Int,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        gainChannel: String,
        gainChannelType: String,
        gameTradeNo: String
    ) {
        dataPluginList.forEach {
            it.onVirtualCurrencyReward(
                roleInfo,
                amount,
                virtualCurrencyType,
                virtualCurrencyTotal,
                gainChannel,
                gainChannelType,
                gameTradeNo
            )
        }
    }

    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo,
        amount: Int,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemNum: Int,
        itemType: String
    ) {
        dataPluginList.forEach {
            it.onVirtualCurrencyConsume(
                roleInfo,
                amount,
                virtualCurrencyType,
                virtualCurrencyTotal,
                itemName,
                itemNum,
                itemType
            )
        }
    }

    /**
     * eventId, eventVal and eventBody are passed through without validation, and their meaning is
     * left to the plugins.
     */
    override fun onEvent(roleInfo: RoleInfo, eventId: String, eventDesc: String, eventVal: Int, eventBody: String) {
        dataPluginList.forEach { it.onEvent(roleInfo, eventId, eventDesc, eventVal, eventBody) }
    }

    /**
     * Every data plugin receives the same PayInfo object.
     */
    override fun onPayFinish(payInfo: PayInfo) {
        dataPluginList.forEach {
            it.onPayFinish(payInfo)
        }
    }

    /**
     * The loading and announcement milestones take no arguments and only tell each plugin that the
     * moment has been reached.
     */
    override fun onGameLoadResource() {
        dataPluginList.forEach { it.onGameLoadResource() }
    }

    override fun onGameLoadConfig() {
        dataPluginList.forEach { it.onGameLoadConfig() }
    }

    override fun onOpenAnnouncement() {
        dataPluginList.forEach { it.onOpenAnnouncement() }
    }

    override fun onCloseAnnouncement() {
        dataPluginList.forEach { it.onCloseAnnouncement() }
    }

    override fun onNewUserMission(roleInfo: RoleInfo) {
        dataPluginList.forEach { it.onNewUserMission(roleInfo) }
    }

    /**
     * Private and public code use take identical parameters and differ only in which plugin method
     * they call.
     */
    override fun onPrivateFunCodeUse(
        roleInfo: RoleInfo,
        funCode: String,
        funCodeDesc: String,
        funCodeType: String,
        funCodeBatchId: String
    ) {
        dataPluginList.forEach {
            it.onPrivateFunCodeUse(
                roleInfo,
                funCode,
                funCodeDesc,
                funCodeType,
                funCodeBatchId
            )
        }
    }

    override fun onPublicFunCodeUse(
        roleInfo: RoleInfo,
        funCode: String,
        funCodeDesc: String,
        funCodeType: String,
        funCodeBatchId: String
    ) {
        dataPluginList.forEach {
            it.onPublicFunCodeUse(
                roleInfo,
                funCode,
                funCodeDesc,
                funCodeType,
                funCodeBatchId
            )
        }
    }

    /**
     * Each plugin receives the pair. A repeated key is simply handed on again, and how duplicates
     * are stored depends on each plugin.
     */
    override fun addCommonAttribute(key: String, value: String) {
        dataPluginList.forEach { it.addCommonAttribute(key, value) }
    }
}
