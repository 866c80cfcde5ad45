/*
 * Supplies no-op defaults for general-purpose plugins, which PluginManager collects into its
 * general list and, when flagged as account plugins, into its account map. Account, payment and
 * social operations come first, then Application hooks, then Activity hooks. Every body is empty
 * except the two Boolean answers, which are false. Unlike DataPlugin, it does not override
 * isSupported, which is left to Plugin.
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

/**
 * Extends Plugin directly rather than DataPlugin, so a loaded instance is either general or data,
 * never both.
 */
abstract class GeneralPlugin : Plugin() {

    ////////////////////logics////////////////////

    override fun isMethodSupported(methodName: String): Boolean {
        // False for any method name until a subclass overrides it.
        return false
    }

    /**
     * The callback is never invoked here, so a subclass that handles login must call it itself for
     * the caller to get a result.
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
     * Pay and payApi do nothing and report nothing back.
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

    /**
     * Share and invite ignore their parameters and never answer through the callback.
     */
    override fun share(activity: Activity, param: ShareParam, callback: ResponseCallback) {
    }

    override fun invite(activity: Activity, json: String, callback: ResultCallback) {
    }

    ////////////////////application////////////////////

    override fun onApplicationAttachBaseContext(base: Context?) {
    }

    /**
     * Application-level hooks are empty, so overriding them needs no call to super.
     */
    override fun onApplicationCreate(application: Application) {
    }

    override fun onApplicationTerminate() {
    }

    override fun onApplicationLowMemory() {
    }

    override fun onApplicationTrimMemory() {
    }

    ////////////////////activity////////////////////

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
     * Returns false, leaving the key event unclaimed.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
    }

    /**
     * Permission results are ignored; a subclass that requests permissions must override this to
     * read grantResults.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }
}
