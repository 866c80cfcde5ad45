/*
 * Gives data plugins a do-nothing default for every inherited lifecycle hook and every login,
 * payment and social operation, so a subclass overrides only the events it wants to act on. The
 * Application and Activity hooks have empty bodies. The capability queries answer false. The
 * account, payment and social calls return without touching their callbacks. The class stays
 * abstract and also implements IDataMonitor.
 */
package com.velberia.shiyou.omnisdk.core.plugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.core.interfaces.IDataMonitor

/**
 * 数据上报类插件
 */
abstract class DataPlugin : Plugin(), IDataMonitor {

    /**
     * Empty application hooks leave start-up and memory events to subclasses, and an override
     * loses nothing by skipping super, since there is nothing here to call through to.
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

    /**
     * Activity hooks are empty as well, so a subclass sees an activity event only if it overrides
     * the matching method.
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

    override fun onDestroy(activity: Activity) {
    }

    override fun onBackPressed(activity: Activity) {
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }

    /**
     * Returns false, so the plugin does not claim the key event.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }

    /**
     * Both capability checks answer false for any name, so a caller that consults them treats a
     * data plugin as offering nothing until a subclass overrides them.
     */
    override fun isSupported(functionName: String): Boolean {
        return false
    }

    override fun isMethodSupported(methodName: String): Boolean {
        return false
    }

    /**
     * None of the account, payment or social operations calls its callback, so a caller waiting on
     * one gets no result from this class.
     */
    override fun login(
        activity: Activity,
        loginParam: Map<String, Any>,
        callback: LoginCallback
    ) {
    }

    override fun logout(activity: Activity, callback: ResponseCallback) {
    }

    override fun switchAccount(
        activity: Activity,
        switchParam: Map<String, Any>,
        callback: SwitchAccountCallback
    ) {
    }

    override fun bindAccount(
        activity: Activity,
        bindParam: Map<String, Any>,
        callback: BindAccountCallback
    ) {
    }

    /**
     * Product and order are ignored here; a subclass must override this to see them.
     */
    override fun pay(
        activity: Activity,
        product: Product,
        order: Order,
        callback: PayCallback
    ) {
    }

    override fun payApi(context: Context, callback: PayCallback) {
    }

    override fun getFriendInfo(activity: Activity, callback: ResultCallback) {
    }

    override fun getSocialInfo(activity: Activity, callback: ResultCallback) {
    }

    override fun share(activity: Activity, param: ShareParam, callback: ResponseCallback) {
    }

    override fun invite(activity: Activity, json: String, callback: ResultCallback) {
    }
}
