/*
 * Declares the SDK's full API for the game by joining the lifecycle, account, pay, social, action,
 * method and data interfaces, and adds interstitial, reward and banner ads. Each ad type has a
 * load call and a show call that report through callbacks, plus a readiness check.
 */
package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.velberia.shiyou.omnisdk.api.callback.AdLoadCallback
import com.velberia.shiyou.omnisdk.api.callback.AdShowCallback

/**
 * The whole public API of the SDK for the host game.
 */
interface IOmni : IApplicationLifeCycle, IActivityLifeCycle, IAccount, IPay, ISocial, IAction, IMethod,
    IDataMonitor {

    fun loadInterstitialAd(context: Context, adId: String, callback: AdLoadCallback)

    fun showInterstitialAd(context: Context, adId: String, callback: AdShowCallback)

    /**
     * The vararg readiness checks take untyped arguments, and their meaning is left to the
     * implementation.
     */
    fun isInterstitialAdReady(vararg objects: Any): Boolean

    fun loadRewardAd(context: Context, adId: String, callback: AdLoadCallback)

    fun showRewardAd(context: Context, adId: String, callback: AdShowCallback)

    fun isRewardAdReady(vararg objects: Any): Boolean

    fun loadBannerAd(activity: Activity, adId: String, callback: AdLoadCallback)

    fun showBannerAd(activity: Activity, adId: String, gravity: Int, container: ViewGroup?, callback: AdShowCallback)

    fun hideBannerAd(activity: Activity, adId: String)

    fun isBannerAdReady(vararg objects: Any): Boolean
}
