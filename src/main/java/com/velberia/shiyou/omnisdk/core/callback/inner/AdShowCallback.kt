/*
 * Receives each event of showing an ad, keyed by ad id and source; only failure carries an integer
 * code and message instead of a source.
 */
package com.velberia.shiyou.omnisdk.core.callback.inner

import kotlin.Pair

interface AdShowCallback {
    fun onShownSucceed(adId: String, adSource: String)
    fun onShowFailed(adId: String, responseCode: Pair<Int, String>)
    fun onClicked(adId: String, adSource: String)
    /**
     * The extra type string accompanies a reward event.
     */
    fun onHaveRewarded(adId: String, adSource: String, type : String)
    fun onClosed(adId: String, adSource: String)
    fun onLeaveActivity(adId: String, adSource: String)
}
