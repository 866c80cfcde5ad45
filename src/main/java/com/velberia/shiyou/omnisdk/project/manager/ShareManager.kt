/*
 * Shares a ShareParam to a target platform through a platform plugin, the active channel or the
 * Android system share sheet, tried in that order. share runs on an IO coroutine and first fills
 * in a screenshot URI when the share asks for one. The system path builds an ACTION_SEND intent,
 * aimed at a resolved activity inside the platform package when possible, and reports success as
 * soon as that activity starts. One instance is kept in a private holder object.
 */
package com.velberia.shiyou.omnisdk.project.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velberia.shiyou.omnisdk.basic.ActivityUtils
import com.velberia.shiyou.omnisdk.basic.AppUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.screenshot
import com.velberia.shiyou.omnisdk.basic.toBitmap
import com.velberia.shiyou.omnisdk.basic.toUri
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.config.ChannelFunctionName
import com.velberia.shiyou.omnisdk.core.entity.ShareImageType
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.core.entity.ShareType
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 分享管理器
 */
class ShareManager private constructor() {

    companion object {
        private const val TAG = "ShareManager# "

        val instance: ShareManager = SingletonHolder.holder
        /**
         * Java callers see this as sharedInstance(), because a plain getInstance() would clash
         * with the getter generated for instance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    private object SingletonHolder {
        val holder = ShareManager()
    }

    /**
     * 分享
     */
    fun share(
        activity: Activity, platform: String, param: ShareParam, callback: ResponseCallback,
    ) {
        // 需要在子线程中分享
        CoroutineScope(Dispatchers.IO).launch {
            // 截图分享判断，是否需要截图
            if (isScreenshotShare(param.imageType)) {
                // A screenshot is taken only with write permission and an empty imageUri, so a URI
                // already supplied is kept. The result is written into the caller's param object,
                // or an empty string if capture or conversion yields null.
                if (PermissionManager.hasSdCardPermission(activity) && param.imageUri.isEmpty()) {
                    // 保存图片到本地，
                    param.imageUri = activity.screenshot()?.toUri(activity)?.toString() ?: ""
                } else {
                    LogUtils.w(TAG, "$param.imageUri no write_external_storage permission")
                }
            }
            LogUtils.i(TAG, "platform: $platform ,ShareParam: $param")
            // 如果有插件，优先走插件
            PluginManager.instance.getPlugin(platform)?.let {
                LogUtils.debugI(TAG, "$platform-plugin-share start")
                // 回调在子线程，不要随意操作UI
                it.share(activity, param, callback)
            } ?: run {
                // channel进行支持处理
                ChannelManager.instance.channel?.let { channel ->
                    // 判断channel是否支持
                    if (!channel.isSupported(ChannelFunctionName.NO_SHARE.name)) {
                        LogUtils.debugI(TAG, "channel-share start")
                        channel.share(activity, param, callback)
                    } else {
                        // 如果都是不进行拉取，通过系统分享
                        shareSystemIntent(activity, platform, param, callback)
                    }

                } ?: run {
                    // 如果都是不进行拉取，通过系统分享
                    shareSystemIntent(activity, platform, param, callback)
                }
            }
        }
    }


    /**
     * 系统分享,拉起系统分享界面,系统分享不做分享回调处理,把分享回调提前提示分享成功
     *
     */
    private fun shareSystemIntent(
        activity: Activity,
        platform: String,
        param: ShareParam,
        callback: ResponseCallback,
    ) {
        LogUtils.debugI(TAG, "shareSystemIntent start")
        // 判断是否有获取存储权限 存储权限检测
        if (isNetworkUrlShare(param.imageType) && PermissionManager.hasSdCardPermission(
                activity
            ).not()
        ) {
            callback.onFailure(404 to "no write_external_storage permission")
            return
        }
        // This is null when no share activity resolves for the platform package, and then the
        // intent stays implicit.
        val className = shareClassName(activity, platform)

        when (param.type) {
            ShareType.IMAGE -> {
                // The image branch runs in a new IO coroutine, so shareSystemIntent returns before
                // the intent is sent and onSuccess arrives on that background thread.
                CoroutineScope(Dispatchers.IO).launch {
                    // NETWORK images go through toBitmap and then toUri(activity), and LOCAL and
                    // SCREENSHOT strings are parsed as they stand. Any other type gives a null
                    // stream extra, yet the intent is still sent.
                    val uri = when (param.imageType) {
                        ShareImageType.NETWORK -> {
                            param.imageUri.toBitmap()?.toUri(activity)
                        }
                        ShareImageType.LOCAL, ShareImageType.SCREENSHOT -> {
                            param.imageUri.toUri()
                        }
                        else -> null
                    }
                    // 发送图片信息
                    Intent().apply {
                        commentIntent(className, platform, param.title)
                        putExtra(Intent.EXTRA_TEXT, param.description)
                        putExtra(Intent.EXTRA_STREAM, uri)
                        type = "image/*"
                    }.run {
                        ActivityUtils.startActivity(activity, this)
                        // Success is reported right after the activity starts, not when the user
                        // finishes sharing.
                        callback.onSuccess()
                    }
                }
            }
            ShareType.LINK -> {
                Intent().apply {
                    commentIntent(className, platform, param.title)
                    // Text and link are joined with '#', so description "Play now" and link "L"
                    // send "Play now#L".
                    putExtra(Intent.EXTRA_TEXT, param.description + "#" + param.link)
                    type = "text/plain"
                }.run {
                    ActivityUtils.startActivity(activity, this)
                    callback.onSuccess()
                }
            }
            else -> {
                // Share types other than IMAGE and LINK fail with code 1600.
                callback.onFailure(1600 to "no share type")
            }
        }


    }

    /**
     * Sets the action and subject shared by both intent kinds. The platform string serves as the
     * package name, and package and class are set only when className was resolved.
     */
    private fun Intent.commentIntent(className: String?, platform: String, title: String?) {
        action = Intent.ACTION_SEND
        className?.let {
            setPackage(platform)
            setClassName(platform, it)
        }
        putExtra(Intent.EXTRA_SUBJECT, title)
    }

    /**
     * 系统分享，获取系统ActivityName
     */
    private fun shareClassName(context: Context, platform: String): String? {
        return AppUtils.getShareResolveInfo(context, platform)?.activityInfo?.name
    }

    /**
     * 是否截屏分享
     */
    private fun isScreenshotShare(type: ShareImageType) =
        type == ShareImageType.SCREENSHOT


    /**
     * 是否网络分享
     */
    private fun isNetworkUrlShare(type: ShareImageType) =
        type == ShareImageType.NETWORK

}
