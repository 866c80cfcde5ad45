package com.velberia.shiyou.omnisdk.basic.network

import android.graphics.Bitmap

/**
 * Fetches the image at imageUrl with a client built for that url; null when it can't be had.
 */
suspend fun HttpClient.fetchImage(imageUrl: String): Bitmap? {
    return newBuilder().url(imageUrl).build().fetchImage()
}
