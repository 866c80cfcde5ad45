/*
 * Channel for the website build that offers no login, payment or share, and whose lifecycle hooks
 * do nothing. Its one real feature is a rating dialog with three items. The chosen item's index
 * decides the outcome: the first opens the app's store page and reports success, and the other two
 * report failure codes to the callback.
 */
package com.velberia.shiyou.omnisdk.channel.website

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velberia.shiyou.omnisdk.basic.AppUtils
import com.velberia.shiyou.omnisdk.basic.DialogUIUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.getString
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.channel.Channel
import com.velberia.shiyou.omnisdk.core.config.ChannelFunctionName

class OmniChannel : Channel() {
    private val tag = "website_en Channel# "

    /**
     * Only the three NO_ opt-out markers return true; every other function name returns false.
     */
    override fun isSupported(functionName: String): Boolean {
        return (functionName == ChannelFunctionName.NO_LOGIN.name
                || functionName == ChannelFunctionName.NO_PAY.name
                || functionName == ChannelFunctionName.NO_SHARE.name)
    }

    override fun isMethodSupported(methodName: String): Boolean {
        val supported = "showScoreDialog" == methodName
        return supported
    }

    override fun onApplicationCreate(application: Application) {

    }

    override fun onApplicationLowMemory() {

    }

    override fun onApplicationTerminate() {

    }

    override fun onApplicationTrimMemory() {

    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onDestroy(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onRestart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onStart(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    /**
     * 不支持用户中心
     */
    override fun openUserCenter(context: Context) {
        super.openUserCenter(context)
        LogUtils.debugD(tag, "website not support")
    }


    /**
     * 五星评级
     */
    override fun showScoreDialog(context: Context, callback: ResponseCallback) {
        val title = "score_title".getString(context)
        // The score_title text is a format string whose placeholder receives the app name; if it
        // has no placeholder, the extra argument is ignored.
        val formatTitle = String.format(title, AppUtils.getAppName(context))
        DialogUIUtils.showItemsDialog(
            context, formatTitle,
            arrayOf(
                "score_praise".getString(context),
                "score_bad".getString(context),
                "score_later".getString(context)
            )
        ) { dialogInterface, i ->
            when (i) {
                0 -> try {
                    //启动到应用商店app详情界面
                    val appPkg = context.packageName
                    LogUtils.debugI(tag, "packageName: $appPkg")
                    val uri = Uri.parse("market://details?id=$appPkg")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                    callback.onSuccess()
                } catch (e: ActivityNotFoundException) {
                    e.printDebugStackTrace()
                    LogUtils.debugI(tag, "没有安装应用市场")
                    callback.onFailure(Pair(1, "no app market"))
                }
                // Code 2 marks a low rating. A missing store and "later" both use code 1, so only
                // the message tells them apart.
                1 -> callback.onFailure(Pair(2, "no 5 stars"))
                2 -> callback.onFailure(Pair(1, "user cancel"))
            }
        }
    }


}
