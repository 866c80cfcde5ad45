/*
 * Exposes methods to WebView JavaScript for logging out, reading channel, device and caller
 * parameters, copying text, closing the page and opening other apps through intents. The activity
 * is held through a weak reference. Once it is gone or finishing, methods that need it do nothing
 * or return false or an empty string. The IJSDeprecated names only forward to the current methods.
 */
package com.velberia.shiyou.omnisdk.project.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils
import com.velberia.shiyou.omnisdk.basic.getDeviceId
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.project.SdkProject
import com.velberia.shiyou.omnisdk.project.interfaces.IJS
import com.velberia.shiyou.omnisdk.project.interfaces.IJSDeprecated
import com.safedk.android.utils.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * customParams is handed back unchanged by getCpParams, with null turned into an empty string.
 */
class JSImpl(activity: Activity, val customParams: String?) : IJS, IJSDeprecated {

    private val tag = "JSImpl# "

    /**
     * The weak reference lets the activity be collected while the page still holds this object;
     * get() then returns null.
     */
    private val mActivityReference = WeakReference(activity)

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun logout(): Boolean {
        val activity = mActivityReference.get()
        // True when the reference is cleared (null != false) or the activity is finishing, so one
        // test covers both cases.
        if (activity?.isFinishing != false) return false
        // The outcome only reaches the log; returning true means logout was requested, not that it
        // succeeded.
        SdkProject.getInstance().logout(activity, object : ResponseCallback {
            override fun onSuccess() {
                LogUtils.i(tag, "logout success.")
            }

            override fun onFailure(responseCode: Pair<Int, String>) {
                LogUtils.e(tag, "logout fail: $responseCode")
            }
        })
        return true
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun getChannelParams(): String {
        return mapOf(
            "OmniAppId" to SDKInfo.omniAppId,
            "OmniChannelId" to SDKInfo.omniChannelId
        ).toJson()
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun getDeviceInfo(): String {
        val activity = mActivityReference.get()
        // Returns an empty string, not an empty JSON object, when the activity is gone.
        if (activity?.isFinishing != false) return ""
        return mapOf("deviceId" to SharePreferenceUtils.getDeviceId()).toJson()
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun getCpParams(): String {
        return customParams ?: ""
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun toCopy(content: String) {
        val activity = mActivityReference.get()
        if (activity?.isFinishing != false) return
        try {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("omni-copy", content)
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun closeWeb() {
        val activity = mActivityReference.get()
        if (activity?.isFinishing != false) return
        activity.finish()
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun startActivity(strJson: String) {
        LogUtils.i(tag, "JS startActivity strJson: $strJson")
        if (strJson.isEmpty()) return
        val activity = mActivityReference.get()
        if (activity?.isFinishing != false) return
        try {
            val obj = JSONObject(strJson)
            val intent: Intent = Intent.parseUri(obj.getString("intent"), 0)
            // Only BROWSABLE activities can match. Clearing component and selector forces
            // resolution by action, data and categories, and NEW_TASK starts it in a new task.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent)
        } catch (t: Throwable) {
            LogUtils.i(tag, "startActivity failed: ${t.message}")
        }
    }



    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun sgLogout(customParams: String): Boolean  = logout()


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun webClose() = closeWeb()


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun getSGAppInfo(): String  = getChannelParams()


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun getCpCustomParams(): String  = getCpParams()

    companion object {
        // Logs the call for SafeDK, then starts the activity if an intent is given
        @JvmStatic
        fun safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // A null intent returns without starting anything.
            if (intent == null) return
            activity.startActivity(intent)
        }
    }

}
