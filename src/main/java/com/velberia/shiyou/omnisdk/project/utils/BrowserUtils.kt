/*
 * Opens BrowserActivity either from a url plus params or from a caller-built intent. Both paths
 * set the activity class and return without doing anything when ActivityUtils.checkNotNull rejects
 * the context.
 */
package com.velberia.shiyou.omnisdk.project.utils

import android.content.Context
import android.content.Intent
import com.velberia.shiyou.omnisdk.basic.ActivityUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.project.ui.BrowserActivity

object BrowserUtils {
    private const val TAG = "BrowserUtils# "
    /**
     * The default empty customParams makes BrowserActivity skip the title and the extra headers.
     */
    fun startBrowser(context: Context, url: String, customParams: String = "") {
        if (!ActivityUtils.checkNotNull(context)) {
            return
        }
        if (url.isEmpty()) {
            LogUtils.debugD(TAG, "startFromUrl url con't be null")
            return
        }
        val intent = Intent()
        intent.putExtra(BrowserActivity.keyUrl, url)
        intent.putExtra(BrowserActivity.keyCustomParams, customParams)
        startBrowser(context, intent)
    }

    fun startBrowser(context: Context, intent: Intent) {
        if (!ActivityUtils.checkNotNull(context)) {
            return
        }
        // The caller's intent is reused, and its target class is overwritten, so its extras must
        // use BrowserActivity's keys.
        intent.setClass(context, BrowserActivity::class.java)
        ActivityUtils.startActivity(context, intent)
    }


}
