package com.velberia.shiyou.omnisdk.api.callback

/**
 * Failures carry an error code and message pair but no ad source.
 */
interface AdLoadCallback{
    /**
     * 加载失败之后的回调
     * @param adId 该广告的Id
     * @param responseCode (广告商返回的错误码 ,来自cp内部在广告加载未拉起sdk时的错误码)
     */
    fun onLoadFailed(adId : String,responseCode: Pair<Int, String>)

    /**
     * 广告加载成功之后的回调
     * @param adId 该广告的Id
     * @param adSource 广告的来源
     */
    fun onLoadSucceed(adId :String,adSource : String)

}
