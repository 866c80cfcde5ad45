/*
 * Exposes the SDK's public entry point as one shared IOmni object that the host game calls into.
 * Nearly every method hands its work to the SdkProject singleton, so Application and Activity
 * lifecycle calls, account, payment, sharing, ad and analytics requests all end up there.
 * Callbacks, products, share parameters, role info and pay info go through convert before being
 * passed on, while strings, numbers, maps and arrays are passed as given. The channel and app
 * identifiers are the exception: they are read from SDKInfo directly. The class keeps no state
 * beyond its own instance, so any required call order is enforced behind SdkProject, not here.
 */
package com.velberia.shiyou.omnisdk.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import com.velberia.shiyou.omnisdk.api.callback.AdLoadCallback
import com.velberia.shiyou.omnisdk.api.callback.AdShowCallback
import com.velberia.shiyou.omnisdk.api.callback.BindAccountCallback
import com.velberia.shiyou.omnisdk.api.callback.ExitCallback
import com.velberia.shiyou.omnisdk.api.callback.LoginCallback
import com.velberia.shiyou.omnisdk.api.callback.PayCallback
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback
import com.velberia.shiyou.omnisdk.api.callback.ResultCallback
import com.velberia.shiyou.omnisdk.api.callback.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.api.entity.PayInfo
import com.velberia.shiyou.omnisdk.api.entity.Product
import com.velberia.shiyou.omnisdk.api.entity.RoleInfo
import com.velberia.shiyou.omnisdk.api.entity.ShareParam
import com.velberia.shiyou.omnisdk.api.interfaces.IOmni
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.project.SdkProject

/**
 * The private constructor means the only instance is the one built in SingletonHolder; host code
 * reaches it through instance.
 */
class OmniSDK private constructor() : IOmni {

    /**
     * The JVM initializes this holder object the first time holder is read, which creates the
     * OmniSDK exactly once without explicit locking.
     */
    private object SingletonHolder {
        val holder = OmniSDK()
    }

    companion object {

        @JvmStatic
        val instance: OmniSDK = SingletonHolder.holder
    }

    /**
     * Each Application hook passes its argument to SdkProject unchanged; a null base context is
     * passed on as null.
     */
    override fun onApplicationAttachBaseContext(base: Context?) {
        SdkProject.getInstance().onApplicationAttachBaseContext(base)
    }

    override fun onApplicationCreate(application: Application) {
        SdkProject.getInstance().onApplicationCreate(application)
    }

    override fun onApplicationLowMemory() {
        SdkProject.getInstance().onApplicationLowMemory()
    }

    override fun onApplicationTrimMemory() {
        SdkProject.getInstance().onApplicationTrimMemory()
    }

    override fun onApplicationTerminate() {
        SdkProject.getInstance().onApplicationTerminate()
    }

    /**
     * Activity hooks take the Activity as a parameter, so this one object can serve every Activity
     * of the host, provided each Activity calls the matching method from its own callback.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        SdkProject.getInstance().onCreate(activity, savedInstanceState)
    }

    override fun onStart(activity: Activity) {
        SdkProject.getInstance().onStart(activity)
    }

    override fun onRestart(activity: Activity) {
        SdkProject.getInstance().onRestart(activity)
    }

    override fun onResume(activity: Activity) {
        SdkProject.getInstance().onResume(activity)
    }

    override fun onPause(activity: Activity) {
        SdkProject.getInstance().onPause(activity)
    }

    override fun onStop(activity: Activity) {
        SdkProject.getInstance().onStop(activity)
    }

    override fun onDestroy(activity: Activity) {
        SdkProject.getInstance().onDestroy(activity)
    }

    /**
     * A missing intent is passed on as null rather than replaced with an empty Intent.
     */
    override fun onNewIntent(activity: Activity, intent: Intent?) {
        SdkProject.getInstance().onNewIntent(activity, intent)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
        SdkProject.getInstance().onSaveInstanceState(activity, outState)
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
        SdkProject.getInstance().onRestoreInstanceState(activity, savedInstanceState)
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        SdkProject.getInstance().onConfigurationChanged(activity, newConfig)
    }

    /**
     * requestCode and resultCode are not checked here, so matching a result to the request that
     * started it is left entirely to SdkProject.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        SdkProject.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Per Android, grantResults[i] is the outcome for permissions[i]; both arrays are handed over
     * as the same objects, so their alignment is kept.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        SdkProject.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onBackPressed(activity: Activity) {
        SdkProject.getInstance().onBackPressed(activity)
    }

    /**
     * SdkProject's Boolean is returned unchanged so the host Activity can return it from its own
     * onKeyDown, where true marks the key event as consumed.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return SdkProject.getInstance().onKeyDown(activity, keyCode, event)
    }

    /**
     * The nullable result comes straight from SdkProject, so callers must handle null.
     */
    override fun getUserInfo(): String? {
        return SdkProject.getInstance().getUserInfo()
    }

    /**
     * The parameter maps go through untouched, while the typed callback is wrapped by convert; the
     * outcome reaches the host only through the callback it supplied, never through a return
     * value.
     */
    override fun login(activity: Activity, loginParam: Map<String, Any>, callback: LoginCallback) {
        SdkProject.getInstance().login(activity, loginParam, convert(callback))
    }

    override fun logout(activity: Activity, callback: ResponseCallback) {
        SdkProject.getInstance().logout(activity, convert(callback))
    }

    override fun switchAccount(activity: Activity, switchParam: Map<String, Any>, callback: SwitchAccountCallback) {
        SdkProject.getInstance().switchAccount(activity, switchParam, convert(callback))
    }

    override fun bindAccount(activity: Activity, bindParam: Map<String, Any>, callback: BindAccountCallback) {
        SdkProject.getInstance().bindAccount(activity, bindParam, convert(callback))
    }

    /**
     * Both the Product and the PayCallback pass through convert before the call; the payment
     * result arrives only through the callback.
     */
    override fun pay(activity: Activity, product: Product, callback: PayCallback) {
        SdkProject.getInstance().pay(activity, convert(product), convert(callback))
    }

    /**
     * The platform string is forwarded as given and the ShareParam is converted, so SdkProject
     * decides which share target the platform value selects.
     */
    override fun share(activity: Activity, platform: String, param: ShareParam, callback: ResponseCallback) {
        SdkProject.getInstance().share(activity, platform, convert(param), convert(callback))
    }

    /**
     * Lets the host ask by name whether invokeMethod is supported before calling it; the answer is
     * SdkProject's.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        return SdkProject.getInstance().isMethodSupported(methodName)
    }

    /**
     * The spread operator re-expands the vararg array, so SdkProject gets the same individual
     * arguments, nulls included, instead of a single nested array.
     */
    override fun invokeMethod(methodName: String, vararg objects: Any?) {
        SdkProject.getInstance().invokeMethod(methodName, *objects)
    }

    override fun showScoreDialog(context: Context, callback: ResponseCallback) {
        SdkProject.getInstance().showScoreDialog(context, convert(callback));
    }

    /**
     * The URL and custom parameters travel as Intent extras under the keys hrefUrl and
     * customParams; no component is set on this Intent, so SdkProject has to choose what to start
     * with it.
     */
    override fun openBrowserActivity(context: Context, url: String, customParams: String) {
        val intent = Intent()
        intent.putExtra("hrefUrl", url)
        intent.putExtra("customParams", customParams)
        SdkProject.getInstance().openBrowserActivity(context, intent);
    }

    override fun openUserCenter(context: Context) {
        SdkProject.getInstance().openUserCenter(context);
    }

    override fun getSocialInfo(activity: Activity, platform: String, callback: ResultCallback) {
        SdkProject.getInstance().getSocialInfo(activity, platform, convert(callback));
    }

    override fun getFriendInfo(activity: Activity, platform: String, callback: ResultCallback) {
        SdkProject.getInstance().getFriendInfo(activity, platform, convert(callback));
    }


    override fun invite(activity: Activity, platform: String, json: String, callback: ResultCallback) {
        SdkProject.getInstance().invite(activity, platform, json, convert(callback));
    }

    /**
     * gameCustom is passed through unchanged alongside the converted ExitCallback.
     */
    override fun onExit(activity: Activity, callback: ExitCallback, gameCustom: Boolean) {
        SdkProject.getInstance().onExit(activity, convert(callback), gameCustom);
    }

    /**
     * The three identifier getters skip SdkProject and read SDKInfo, so they return whatever
     * SDKInfo currently holds.
     */
    override fun getChannelId(): String {
        return SDKInfo.omniChannelId;
    }

    override fun getChannelName(): String {
        return SDKInfo.omniChannelName;
    }

    override fun getAppId(): String {
        return SDKInfo.omniAppId;
    }

    /**
     * The Int returned by SdkProject is passed back unchanged; its meaning is defined there.
     */
    override fun uploadCrash(context: Context, params:  Map<String, Any>): Int {
        return SdkProject.getInstance().uploadCrash(context, params);
    }

    /**
     * The public method names end in Ad but map to shorter SdkProject names, for example
     * loadInterstitialAd to loadInterstitial, so renaming one side means updating this mapping.
     */
    override fun loadInterstitialAd(context: Context, adId: String, callback: AdLoadCallback) {
        SdkProject.getInstance().loadInterstitial(context, adId, convert(callback));
    }

    override fun showInterstitialAd(context: Context, adId: String, callback: AdShowCallback) {
        SdkProject.getInstance().showInterstitial(context, adId, convert(callback));
    }

    /**
     * Unlike invokeMethod, these readiness checks take non-null vararg values; they are spread
     * back into separate arguments before being forwarded.
     */
    override fun isInterstitialAdReady(vararg objects: Any): Boolean {
        return SdkProject.getInstance().isInterstitialReady(*objects)
    }

    override fun loadRewardAd(context: Context, adId: String, callback: AdLoadCallback) {
        SdkProject.getInstance().loadReward(context, adId, convert(callback));
    }

    override fun showRewardAd(context: Context, adId: String, callback: AdShowCallback) {
        SdkProject.getInstance().showReward(context, adId, convert(callback));
    }

    override fun isRewardAdReady(vararg objects: Any): Boolean {
        return SdkProject.getInstance().isRewardReady(*objects)
    }

    override fun loadBannerAd(activity: Activity, adId: String, callback: AdLoadCallback) {
        SdkProject.getInstance().loadBanner(activity, adId, convert(callback));
    }

    /**
     * container may be null and gravity is a plain Int; both are passed through unchanged.
     */
    override fun showBannerAd(activity: Activity, adId: String, gravity: Int, container: ViewGroup?, callback: AdShowCallback) {
        SdkProject.getInstance().showBanner(activity, adId, gravity, container, convert(callback));
    }

    override fun hideBannerAd(activity: Activity, adId: String) {
        SdkProject.getInstance().hideBanner(activity, adId);
    }

    override fun isBannerAdReady(vararg objects: Any): Boolean {
        return SdkProject.getInstance().isBannerReady(*objects)
    }

    /**
     * For every game event below, the RoleInfo is converted and the other arguments are passed
     * through exactly as received.
     */
    override fun onCreateRole(roleInfo: RoleInfo) {
        SdkProject.getInstance().onCreateRole(convert(roleInfo));
    }

    override fun onEnterGame(roleInfo: RoleInfo) {
        SdkProject.getInstance().onEnterGame(convert(roleInfo));
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo) {
        SdkProject.getInstance().onRoleLevelUp(convert(roleInfo));
    }

    /**
     * Begin, success and fail share one signature, so a mission is reported with the same
     * identifiers and counters at each stage.
     */
    override fun onMissionBegin(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
        SdkProject.getInstance().onMissionBegin(convert(roleInfo), missionId, missionName, doMissionTimes, roleCurrentPower, customParams);
    }

    override fun onMissionSuccess(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
        SdkProject.getInstance().onMissionSuccess(convert(roleInfo), missionId, missionName, doMissionTimes, roleCurrentPower, customParams);
    }

    override fun onMissionFail(roleInfo: RoleInfo, missionId: String, missionName: String, doMissionTimes: Int, roleCurrentPower: Int, customParams: String) {
        SdkProject.getInstance().onMissionFail(convert(roleInfo), missionId, missionName, doMissionTimes, roleCurrentPower, customParams);
    }

    /**
     * Purchase, reward and consume take the same amount, currency type and running total, each
     * with its own extra fields such as gainChannel or itemName.
     */
    override fun onVirtualCurrencyPurchase(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, gameTradeNo: String) {
        SdkProject.getInstance().onVirtualCurrencyPurchase(convert(roleInfo), amount, virtualCurrencyType, virtualCurrencyTotal, gameTradeNo);
    }

    override fun onVirtualCurrencyReward(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, gainChannel: String, gainChannelType: String, gameTradeNo: String) {
        SdkProject.getInstance().onVirtualCurrencyReward(convert(roleInfo), amount, virtualCurrencyType, virtualCurrencyTotal, gainChannel, gainChannelType, gameTradeNo);
    }

    override fun onVirtualCurrencyConsume(roleInfo: RoleInfo, amount: Int, virtualCurrencyType: String, virtualCurrencyTotal: Int, itemName: String, itemNum: Int, itemType: String) {
        SdkProject.getInstance().onVirtualCurrencyConsume(convert(roleInfo), amount, virtualCurrencyType, virtualCurrencyTotal, itemName, itemNum, itemType);
    }

    override fun onEvent(roleInfo: RoleInfo, eventId: String, eventDesc: String, eventVal: Int, eventBody: String) {
        SdkProject.getInstance().onEvent(convert(roleInfo), eventId, eventDesc, eventVal, eventBody);
    }

    /**
     * The PayInfo is converted and passed to SdkProject.
     */
    override fun onPayFinish(payInfo: PayInfo) {
        SdkProject.getInstance().onPayFinish(convert(payInfo));
    }

    /**
     * These loading and announcement milestones take no arguments, so SdkProject only learns that
     * each one happened.
     */
    override fun onGameLoadResource() {
        SdkProject.getInstance().onGameLoadResource();
    }

    override fun onGameLoadConfig() {
        SdkProject.getInstance().onGameLoadConfig();
    }

    override fun onOpenAnnouncement() {
        SdkProject.getInstance().onOpenAnnouncement();
    }

    override fun onCloseAnnouncement() {
        SdkProject.getInstance().onCloseAnnouncement();
    }

    override fun onNewUserMission(roleInfo: RoleInfo) {
        SdkProject.getInstance().onNewUserMission(convert(roleInfo));
    }

    override fun onPrivateFunCodeUse(roleInfo: RoleInfo, funCode: String, funCodeDesc: String, funCodeType: String, funCodeBatchId: String) {
        SdkProject.getInstance().onPrivateFunCodeUse(convert(roleInfo), funCode, funCodeDesc, funCodeType, funCodeBatchId);
    }

    override fun onPublicFunCodeUse(roleInfo: RoleInfo, funCode: String, funCodeDesc: String, funCodeType: String, funCodeBatchId: String) {
        SdkProject.getInstance().onPublicFunCodeUse(convert(roleInfo), funCode, funCodeDesc, funCodeType, funCodeBatchId);
    }

    /**
     * The key and value pair is handed to SdkProject unchanged; no merging or duplicate-key
     * handling happens here.
     */
    override fun addCommonAttribute(key: String, value: String) {
        SdkProject.getInstance().addCommonAttribute(key, value)
    }
}
