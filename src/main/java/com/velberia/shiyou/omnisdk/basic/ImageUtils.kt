/*
 * Turns image sources into Bitmaps and Bitmaps into MediaStore entries. Local files are decoded
 * through an Okio buffered stream, and URLs are handed to HttpClient's fetchImage. Failures come
 * back as null rather than as exceptions. Screenshots are exposed as a callback flow: on API 26
 * and up the window is copied asynchronously with PixelCopy, otherwise the decor view's drawing
 * cache is cropped synchronously. toUri writes PNG bytes into a new image row, which is marked
 * pending on API 29 and up until the write ends.
 */
package com.velberia.shiyou.omnisdk.basic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.PixelCopy
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.fetchImage
import java.io.File
import java.io.IOException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okio.buffer
import okio.source

object ImageUtils {
    private const val TAG = "ImageUtils# "

    fun toBitmapByLocal(imagePath: String): Bitmap? {
        return toBitmap(File(imagePath))
    }

    /**
     * Returns null without opening anything when FileUtils.isFileValid rejects the file; data
     * BitmapFactory cannot decode also yields null, and any exception is logged and becomes null.
     */
    fun toBitmap(imageFile: File): Bitmap? {
        if (!FileUtils.isFileValid(imageFile)) {
            LogUtils.debugD(TAG, "File is no valid")
            return null
        }
        var bitmap: Bitmap? = null
        try {
            val source = imageFile.source().buffer()
            try {
                bitmap = BitmapFactory.decodeStream(source.inputStream())
            } finally {
                // Closing in finally releases the file handle even when decodeStream throws; the
                // outer catches then log that failure.
                FileUtils.close(source)
            }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        return bitmap
    }

    /**
     * Suspends while a fresh HttpClient fetches the URL through fetchImage.
     */
    suspend fun toBitmap(imageUrl: String): Bitmap? {
        return HttpClient().fetchImage(imageUrl)
    }

    fun recycleBitmap(bitmap: Bitmap) {
    }

    /**
     * The flow stays open until its collector stops, so callers take one value, as
     * Activity.screenshot does with first(); null means the activity check failed or the copy did
     * not succeed.
     */
    @SuppressLint("NewApi")
    @ExperimentalCoroutinesApi
    fun screenshot(activity: Activity, config: Bitmap.Config= Bitmap.Config.ARGB_8888): Flow<Bitmap?> = callbackFlow {
        if (!ActivityUtils.checkNotNull(activity)) {
            trySend(null)
            close()
            return@callbackFlow
        }
        val window = activity.window
        val decorView = window.decorView
        val rect = Rect(0, 0, decorView.width, decorView.height)
        if (PlatformUtils.is26OrHigher()) {
            // 通过PixelCopy请求截屏，返回结果异步回调
            val bitmap = Bitmap.createBitmap(rect.width(), rect.height(), config)
            LogUtils.debugD(TAG, "screenshot PixelCopy bitmap $bitmap")
            // The callback is posted to the main looper, so it runs after this block has already
            // suspended in awaitClose below.
            PixelCopy.request(window, rect, bitmap, { result ->
                if (result == PixelCopy.SUCCESS) {
                    // If the collector has already cancelled, the channel is closed and the bitmap
                    // goes to recycleBitmap instead of being sent.
                    if (isClosedForSend) {
                        recycleBitmap(bitmap)
                        return@request
                    }
                    trySend(bitmap)
                } else {
                    trySend(null)
                }
            }, Handler(Looper.getMainLooper()))
        } else {
            // Below API 26 the legacy capture runs synchronously and its single result is sent at
            // once.
            val bitmap = screenshot(activity)
            if (null == bitmap) {
                trySend(null)
            } else {
                trySend(bitmap)
            }
        }

        // Keeps the producer suspended so the flow is still open when the PixelCopy callback
        // arrives.
        awaitClose {
            cancel()
        }
    }

    /**
     * Copies the decor view's drawing cache and cuts off the status bar, whose height is taken as
     * the top edge of the visible display frame.
     */
    @SuppressLint("NewApi")
    @Suppress("Deprecation")
    private fun screenshot(activity: Activity): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val window = activity.window
            val decorView = window.decorView
            decorView.isDrawingCacheEnabled = true
            decorView.buildDrawingCache()
            val drawingCache = decorView.drawingCache ?: return null

            //get status bar height
            val frame = Rect()
            decorView.getWindowVisibleDisplayFrame(frame)
            val statusBarHeight = frame.top

            //get screen window size
            val windowManager = activity.windowManager
            val display = windowManager.defaultDisplay
            val width = display.width
            val height = display.height


            // Example: a 1080 by 2340 display with frame top 63 yields a 1080 by 2277 bitmap
            // starting at row 63 of the cache.
            bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height - statusBarHeight)
            LogUtils.debugD(TAG, "screenshot bitmap isNull ${bitmap == null}")
            //销毁缓存变量
            decorView.isDrawingCacheEnabled = false
            decorView.destroyDrawingCache()
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }

        return bitmap
    }


    /**
     * Inserts a MediaStore image row, writes the Bitmap into it as PNG and returns the row's
     * content Uri; title becomes the display name.
     */
    fun toUri(context: Context, bitmap: Bitmap, title: String = System.currentTimeMillis().toString()): Uri? {
        val currentTime = System.currentTimeMillis()
        val fileContentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, title)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // Add to content values MediaStore.MediaColumns.DATE_EXPIRES to time tamp
            put(MediaStore.MediaColumns.DATE_ADDED, currentTime/1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime/1000)
            if (PlatformUtils.is29OrHigher()) {
                // Dates are stored in seconds, and expiry is one day ahead: currentTime
                // 1,000,000,000 ms gives 1,000,000 for added and 1,086,400 for expires.
                put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTime+60*60*24*1000)/1000)
                put(MediaStore.MediaColumns.IS_PENDING, true)
                LogUtils.debugI(TAG, "Version-Q")
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileContentValues)
        try {
            // A null insert result makes this !! throw; the general catch logs it and null is
            // returned.
            resolver.openOutputStream(uri!!)!!.use { outputStream ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    LogUtils.debugD(TAG, "Failed to compress")
                    // A failed compress deletes the inserted row so no empty entry is left behind.
                    resolver.delete(uri, null, null)
                    return null
                }
            }
            // Clearing leaves only IS_PENDING in the update, which makes the row visible once the
            // bytes are written.
            fileContentValues.clear()
            if (PlatformUtils.is29OrHigher()) {
                fileContentValues.put(MediaStore.MediaColumns.IS_PENDING, false)
                resolver.update(uri, fileContentValues, null, null)
            }
        } catch (e: IOException) {
            // An IOException while opening or writing the stream also deletes the inserted row.
            resolver.delete(uri!!, null, null)
            e.printDebugStackTrace()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return uri
    }
}
