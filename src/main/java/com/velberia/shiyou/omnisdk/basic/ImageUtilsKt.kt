package com.velberia.shiyou.omnisdk.basic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first

fun File.toBitmap(): Bitmap? {
    return ImageUtils.toBitmap(this)
}

/**
 * Builds a file-scheme Uri from the path; Uri.toFile maps it back.
 */
fun File.toUri(): Uri {
    return Uri.fromFile(this)
}

fun String.toBitmapByLocal(): Bitmap? {
    return ImageUtils.toBitmapByLocal(this)
}

suspend fun String.toBitmap(): Bitmap? {
    return ImageUtils.toBitmap(this)
}

/**
 * Uri.parse does not validate, so a malformed string still yields a Uri.
 */
fun String.toUri(): Uri {
    return Uri.parse(this)
}

/**
 * Tries to map Uri objects on the form file:///foo/bar to Java File objects.
 * If the Uri passed is a Uri to a different scheme, IllegalArgumentExceptions are thrown.
 */
fun Uri.toFile(): File {
    require(scheme == ContentResolver.SCHEME_FILE) { "Uri lacks 'file' scheme: $this" }
    val path = requireNotNull(path) { "Uri path is null: $this" }
    return File(path)
}

@SuppressLint("NewApi")
fun Bitmap.toUri(context: Context, title: String = System.currentTimeMillis().toString()): Uri? {
    return ImageUtils.toUri(context, this, title)
}

@ExperimentalCoroutinesApi
suspend fun Activity.screenshot(): Bitmap? {
    // Suspends until the screenshot flow emits, takes that single value, then cancels the flow.
    return ImageUtils.screenshot(this).first()
}
