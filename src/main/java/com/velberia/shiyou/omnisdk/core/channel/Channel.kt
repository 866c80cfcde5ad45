/*
 * Gives every IChannel operation a default so a concrete channel overrides only what it supports.
 * Query methods answer false, null or an empty array. Logout reports success, exit answers false,
 * and the lifecycle, analytics and ad hooks do nothing. Every other method that takes a callback
 * leaves it uncalled here, so a caller waiting on it gets no response unless a subclass answers.
 */
package com.velberia.shiyou.omnisdk.core.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup

import com.velberia.shiyou.omnisdk.core.callback.inner.AdLoadCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.AdShowCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ExitCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.PayInfo
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo
import com.velberia.shiyou.omnisdk.core.entity.ShareParam

abstract class Channel : IChannel {

    /**
     * Answers false for every name, even for methods a subclass has overridden, unless the
     * subclass overrides this check as well.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        return false
    }

    /**
     * Null means no channel-specific payment extra is supplied.
     */
    override val channelPayExtInfo: String?
        get() = null

    /**
     * A new empty array is returned on each call, so no permissions are listed by default.
     */
    override fun permissions(): Array<String> {
        return arrayOf()
    }

    /**
     * The PayCallback is never invoked by this default.
     */
    override fun payApi(context: Context, callback: PayCallback) {
    }

    /**
     * No switch happens and the SwitchAccountCallback is never invoked.
     */
    override fun switchAccount(activity: Activity, switchParam: Map<String, Any>, callback: SwitchAccountCallback) {
    }

    /**
     * Reports success at once without doing any work, so a channel with no session of its own
     * needs no override.
     */
    override fun logout(activity: Activity, callback: ResponseCallback) {
        callback.onSuccess()
    }

    /**
     * Answers the exit request immediately with false.
     */
    override fun onExit(activity: Activity, callback: ExitCallback) {
        callback.onExit(false)
    }

    /**
     * base may be null, and the default ignores it.
     */
    override fun onApplicationAttachBaseContext(base: Context?) {
    }

    override fun onApplicationCreate(application: Application) {
    }

    override fun onApplicationTerminate() {
    }

    override fun onApplicationLowMemory() {
    }

    override fun onApplicationTrimMemory() {
    }

    override fun openUserCenter(context: Context) {
    }

    /**
     * Neither sharing nor the score dialog calls its ResponseCallback by default.
     */
    override fun share(activity: Activity, param: ShareParam, callback: ResponseCallback) {
    }

    override fun showScoreDialog(context: Context, callback: ResponseCallback) {
    }

    /**
     * No payment takes place, and the PayCallback receives no success, failure or cancel.
     */
    override fun pay(activity: Activity, product: Product, order: Order, callback: PayCallback) {
    }

    override fun onPayFinish(payInfo: PayInfo) {
    }

    override fun onCloseAnnouncement() {
    }

    override fun onOpenAnnouncement() {
    }

    override fun onGameLoadResource() {
    }

    override fun onNewUserMission(roleInfo: RoleInfo) {
    }

    override fun onGameLoadConfig() {
    }

    override fun onCreateRole(roleInfo: RoleInfo) {
    }

    override fun onEnterGame(roleInfo: RoleInfo) {
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo) {
    }

    /**
     * The three mission hooks share one parameter list, and each default discards it.
     */
    override fun onMissionBegin(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
    }

    override fun onMissionFail(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
    }

    override fun onMissionSuccess(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
    }

    override fun onPublicFunCodeUse(roleInfo: RoleInfo, funCode: String, funCodeDesc: String, funCodeType: String, funCodeBatchId: String) {
    }

    override fun onPrivateFunCodeUse(roleInfo: RoleInfo, funCode: String, funCodeDesc: String, funCodeType: String, funCodeBatchId: String) {
    }

    /**
     * The purchase, consume and reward hooks record nothing by default.
     */
    override fun onVirtualCurrencyPurchase(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, gameTradeNo: String) {
    }

    override fun onVirtualCurrencyConsume(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, itemName: String, itemNum: Int, itemType: String) {
    }

    override fun onVirtualCurrencyReward(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, gainChannel: String, gainChannelType: String, gameTradeNo: String) {
    }

    override fun onEvent(roleInfo: RoleInfo, eventId: String, eventDesc: String, eventVal: Int, eventBody: String) {
    }

    /**
     * Attributes passed here are not stored anywhere by the base class.
     */
    override fun addCommonAttribute(key: String, value: String) {
    }

    /**
     * Answers false whatever the arguments, including none; the reward and banner checks below do
     * the same.
     */
    override fun isInterstitialReady(vararg objects: Any): Boolean {
        return false
    }

    override fun isRewardReady(vararg objects: Any): Boolean {
        return false
    }

    override fun isBannerReady(vararg objects: Any): Boolean {
        return false
    }

    /**
     * The three load methods are no-ops and never report success or failure to their
     * AdLoadCallback.
     */
    override fun loadInterstitial(context: Context, adId: String, callback: AdLoadCallback) {
    }

    override fun loadReward(context: Context, adId: String, callback: AdLoadCallback) {
    }

    override fun loadBanner(activity: Activity, adId: String, callback: AdLoadCallback) {
    }

    /**
     * Showing does nothing, and the AdShowCallback gets no events.
     */
    override fun showInterstitial(context: Context, adId: String, callback: AdShowCallback) {
    }

    override fun showReward(context: Context, adId: String, callback: AdShowCallback) {
    }

    /**
     * The container may be null, and the default ignores both gravity and container.
     */
    override fun showBanner(activity: Activity, adId: String, gravity: Int, container: ViewGroup?, callback: AdShowCallback) {
    }

    override fun hideBanner(activity: Activity, adId: String) {
    }

    override fun onBackPressed(activity: Activity) {
    }

    /**
     * These Activity lifecycle hooks are empty, so a channel overrides only the ones it needs.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
    }

    /**
     * Returns false for any key code, including a null event.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
    }

    /**
     * Permission results are ignored unless overridden.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    /**
     * No login is attempted and the LoginCallback never fires, so a channel must override this to
     * sign users in.
     */
    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
    }

    /**
     * No binding occurs and the BindAccountCallback is never invoked.
     */
    override fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback) {
    }
}
