package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.velberia.shiyou.omnisdk.core.callback.inner.AdLoadCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.AdShowCallback

/**
 * Each ad kind has a load call, a show call and a ready check. Show is called whether or not
 * loading has finished, so an implementation must handle showing an ad that is not yet loaded and
 * report the result through AdShowCallback. The ready checks take untyped varargs, so the compiler
 * checks neither the argument count nor the types. Banners need an Activity and a container that
 * may be null.
 */
interface IAd {
    /**
    @brief 加载激励式视频广告
    @param context 目前Context
    @param adId 广告ID
    @param callback 广告回调函数
     */
    fun loadReward(context: Context, adId: String, callback: AdLoadCallback)

    /**
    @brief 无论激励式视频广告是否加载完毕，都会调用该函数
    @param context 目前Context
    @param adId 广告ID
    @param callback 广告回调函数
     */
    fun showReward(context: Context, adId: String, callback: AdShowCallback)

    /**
    @brief 激励式视频广告是否OK
    @param objects 可变参数
     */
    fun isRewardReady(vararg objects: Any): Boolean

    /**
    @brief 加载插入式广告
    @param context 目前Context
    @param adId 广告ID
    @param callback 广告回调函数
     */
    fun loadInterstitial(context: Context, adId: String, callback: AdLoadCallback)

    /**
    @brief 无论插入式广告是否加载完毕，都会调用该函数
    @param context 目前Context
    @param adId 广告ID
    @param callback 广告回调函数
     */
    fun showInterstitial(context: Context, adId: String, callback: AdShowCallback)

    /**
    @brief 插入式广告是否OK
    @param objects 可变参数
     */
    fun isInterstitialReady(vararg objects: Any): Boolean

    /**
    @brief 加载横幅广告
    @param activity 目前Activity
    @param adId 广告ID
    @param callback 广告回调函数
     */
    fun loadBanner(activity: Activity, adId: String, callback: AdLoadCallback)

    /**
    @brief 无论广告是否加载完毕，都会调用该函数
    @param activity 目前Activity
    @param adId 广告ID
    @param gravity 广告显示位置
    @param container 广告容器
    @param callback 广告回调函数
     */
    fun showBanner(activity: Activity, adId: String, gravity: Int, container: ViewGroup?, callback: AdShowCallback)

    /**
    @brief 横幅广告是否OK
    @param objects 可变参数
     */
    fun isBannerReady(vararg objects: Any): Boolean

    /**
    @brief 隐藏横幅广告
    @param activity 目前Activity
    @param adId 广告ID
     */
    fun hideBanner(activity: Activity, adId: String)
}
