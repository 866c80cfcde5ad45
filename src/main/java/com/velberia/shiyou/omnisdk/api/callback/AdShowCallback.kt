package com.velberia.shiyou.omnisdk.api.callback

/**
 * Every event is keyed by adId. onShowFailed alone omits adSource and reports an error code with
 * its message instead. The reward type arrives only through onHaveRewarded.
 */
interface AdShowCallback{
    /**
     * 广告的点击回调
     * @param adId  该广告的Id
     * */
    fun onClicked(adId : String,adSource : String)

    /**
     * 广告关闭时的回调
     * @param adId  该广告的Id
     * */
    fun onClosed(adId : String,adSource :String)

    /**
     * 广告用户获得奖励的回调
     * @param adId  该广告的Id
     * @param adSource  该广告的来源
     * @param type 激励视频返回类型
     * */
    fun onHaveRewarded(adId: String, adSource: String, type : String)

    /**
     * 当用户点击广告时的回调，该广告将跳到应用商店或者打开新的browser窗口
     * @param adId 该广告的Id
     * @param adSource 该广告的来源
     */
    fun onLeaveActivity(adId : String,adSource: String)

    /**
     * 广告显示失败时的回调
     * @param adId  该广告的Id
     * @param responseCode (广告商返回的错误码，来自cp内部在广告加载未拉起sdk时的错误码)
     * */
    fun onShowFailed(adId : String, responseCode: Pair<Int, String>)

    /**
     * 广告展示成功时的回调
     * @param adId  该广告的Id
     * @param adSource  该广告的来源
     * */
    fun onShownSucceed(adId :String,adSource :String)
}
