/*
 * Reports an ad load's success with its source, or its failure with an integer code and message.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface AdLoadCallback {
    fun onLoadSucceed(adId: String, adSource: String)
    fun onLoadFailed(adId: String, responseCode: Pair<Int, String>)
}
