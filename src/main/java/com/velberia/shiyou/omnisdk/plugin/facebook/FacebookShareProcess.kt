/*
 * Shares a link or a photo through the Facebook share dialog and reports the outcome to one
 * caller-supplied callback. execute stores that callback, creates the dialog and registers its
 * result listener, then branches on the share type. Unsupported types fail at once without showing
 * anything. Photo content is built on an IO coroutine, and the code switches back to the main
 * thread before it checks the result and shows the dialog. Every outcome goes through one of three
 * reporting helpers, each of which logs and then forwards to the stored callback.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

import android.app.Activity
import android.net.Uri
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.toBitmap
import com.velberia.shiyou.omnisdk.basic.toUri
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.entity.ShareImageType
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.core.entity.ShareType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FacebookShareProcess(
    private val activity: Activity,
    private val shareParam: ShareParam
) {

    private val tag = "FacebookShareProcess"

    /**
     * Assigned by execute; every reporting helper reads it, so reaching one before execute throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareCallback: FacebookApiCallback<String>

    private lateinit var shareDialog: ShareDialog

    fun execute(callback: FacebookApiCallback<String>) {

        // This must come before the dispatch below, because the GROUP_LINK and fallback branches
        // report failure synchronously.
        this.shareCallback = callback

        initShare()

        // GROUP_LINK and any other unlisted type report failedToShare right away, although the
        // dialog has already been created and registered by then.
        when (shareParam.type) {
            ShareType.LINK -> shareLinkContent()
            ShareType.IMAGE -> shareImageContent()
            ShareType.GROUP_LINK -> callbackShareFailed(ResponseCode.failedToShare.first, "facebook no support GROUP_LINK")
            else -> {
                callbackShareFailed(ResponseCode.failedToShare.first, "facebook no support ${shareParam.type}")
            }
        }
    }

    private fun initShare() {
        shareDialog = ShareDialog(activity)
        // Dialog results are routed through the callbackManager held by the FacebookApi singleton,
        // not straight to this dialog.
        shareDialog.registerCallback(
            FacebookApi.getInstance().callbackManager,
            object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result?) {
                    // If the result or its postId is null, the literal "success" is reported as
                    // the post id.
                    callbackShareSucceeded(result?.postId ?: "success")
                }

                override fun onCancel() {
                    callbackShareCancelled()
                }

                override fun onError(error: FacebookException?) {
                    callbackShareFailed(ResponseCode.failedToShare.first, error?.message)
                }
            }
        )
    }

    private fun shareLinkContent() {
        // On a device that can't show a link dialog, this path reports facebookSdkFailedToShare
        // and skips the link checks.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val link = shareParam.link
            // A blank link, such as "   ", is rejected as sharedContentIsInvalid before any
            // content is built.
            if (link.isBlank()) {
                callbackShareFailed(
                    ResponseCode.sharedContentIsInvalid.first,
                    ResponseCode.sharedContentIsInvalid.second
                )
                return
            }
            val content = ShareLinkContent.Builder().apply {
                setContentTitle(shareParam.title)
                setContentDescription(shareParam.description)
                setContentUrl(Uri.parse(link))
            }.build()
            shareDialog.show(content)
        } else {
            callbackShareFailed(
                ResponseCode.facebookSdkFailedToShare.first,
                ResponseCode.facebookSdkFailedToShare.second
            )
        }
    }

    private fun shareImageContent() {
        if (ShareDialog.canShow(SharePhotoContent::class.java)) {
            // Runs off the main thread because a NETWORK image is turned into a bitmap inside this
            // block.
            CoroutineScope(Dispatchers.IO).launch {
                val concrete = SharePhoto.Builder().apply {
                    // Only NETWORK produces a bitmap. LOCAL, SCREENSHOT and every other type pass
                    // imageUri as the image URL, so the else branch matches the LOCAL branch.
                    when (shareParam.imageType) {
                        ShareImageType.NETWORK -> {
                            val bitmap = shareParam.imageUri.toBitmap()
                            setBitmap(bitmap)
                        }
                        ShareImageType.LOCAL,
                        ShareImageType.SCREENSHOT -> {
                            setImageUrl(shareParam.imageUri.toUri())
                        }
                        else -> {
                            setImageUrl(shareParam.imageUri.toUri())
                        }
                    }
                }.build()
                LogUtils.i(
                    tag,
                    "photo, bitmap :${concrete.bitmap}, imageUrl :${concrete.imageUrl}"
                )

                // Both the dialog and the callback are used only after switching back to Main.
                withContext(Dispatchers.Main) {
                // If neither a bitmap nor a URL came out of the builder, the photo is reported as
                // invalid instead of being shown.
                if (concrete.bitmap == null && concrete.imageUrl == null) {
                    callbackShareFailed(
                        ResponseCode.sharedContentIsInvalid.first,
                        ResponseCode.sharedContentIsInvalid.second
                    )
                } else {
                    val content = SharePhotoContent.Builder().addPhoto(concrete).build()
                    shareDialog.show(content)
                }
                }

            }
        } else {
            callbackShareFailed(
                ResponseCode.facebookSdkFailedToShare.first,
                ResponseCode.facebookSdkFailedToShare.second
            )
        }
    }

    private fun callbackShareCancelled() {
        LogUtils.e(tag, "share cancelled")
        shareCallback.onCancel()
    }

    private fun callbackShareFailed(code: Int, errorMessage: String?) {
        LogUtils.e(tag, "failed to share with facebook => [code = $code ,message = $errorMessage]")
        // Looks up the full ResponseCode pair by comparing only its first element. A code that
        // matches none becomes OmniResponseCode.unknownError, and errorMessage is logged but never
        // forwarded.
        val responseCode = when(code){
            ResponseCode.failedToShare.first->{ResponseCode.failedToShare}
            ResponseCode.facebookSdkFailedToShare.first->{ResponseCode.facebookSdkFailedToShare}
            ResponseCode.sharedContentIsInvalid.first->{ResponseCode.sharedContentIsInvalid}
            else->{OmniResponseCode.unknownError}
        }
        shareCallback.onError(responseCode)
    }

    private fun callbackShareSucceeded(postId: String) {
        LogUtils.debugI(tag, "share successfully, postId = $postId")
        shareCallback.onSuccess(postId)
    }
}
