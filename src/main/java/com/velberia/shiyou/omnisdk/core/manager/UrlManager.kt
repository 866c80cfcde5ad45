/*
 * Builds the SDK's endpoint URLs and keeps them in one shared UrlManager. initSGUrls prefixes each
 * path with the base from sgUrl, fills placeholders through populated or replacePlaceHolders, and
 * stores the three groups in sdkUrl. SDKInfo must already hold its values, because they are read
 * once while the URLs are built. bindThirdPartyAccount keeps its placeholders; populated(path,
 * channelId) can fill them once a channel id is known.
 */
package com.velberia.shiyou.omnisdk.core.manager

class UrlManager private constructor() {

    /**
     * The private constructor plus this holder means only one UrlManager is ever created.
     */
    private object SingletonHolder {
        val holder = UrlManager()
    }

    companion object {
        val instance: UrlManager = SingletonHolder.holder
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Reading this before initSGUrls has run throws UninitializedPropertyAccessException.
     */
    lateinit var sdkUrl: SDKUrl

    internal fun initSGUrls() {
        val accountUrl = AccountUrl(
            deviceUniqueId = sgUrl("uout/auth/android_id/gene"),
            deviceBoundState = sgUrl("uout/info/new_relate_type"),
            guestLogin = sgUrl("uout/auth/android/device"),
            userInfo = sgUrl("uout/info/get"),
            emailAccountReg = sgUrl("uout/auth/regist"),
            emailAccountLogin = sgUrl("uout/auth/email"),
            channelAccountLogin = sgUrl("uchannel/auth/login"),
            getVerificationCode = sgUrl("uout/auth/send_code"),
            checkVerificationCode = sgUrl("uout/auth/check_code"),
            resetPassword = sgUrl("uout/auth/reset_pw"),
            bindEmailAccount = sgUrl("uout/new_relate/email"),
            bindThirdPartyAccount = sgUrl("uchannel/relate/bind/{AppId}/{ChannelId}/{PlanId}"),
            logout = sgUrl("uout/auth/logout")
        )

        // The channel code differs here: channelPayNotify prefers the payChannelCode setting, while
        // saveChannelOrderId always uses omniChannelId.
        val payUrl = PayUrl(
            order = sgUrl("pchannel/order/create"),
            channelPayNotify = replacePlaceHolders(sgUrl("pchannel/order/channel_pay/{AppId}/{ChannelCode}/{mode}/1")),
            saveChannelOrderId = populated(sgUrl("pchannel/all_powerful/{AppId}/{ChannelCode}/{PlanId}/saveChannelOrderId"))
        )

        // channelParams uses the same channel code choice as channelPayNotify, and crash is left
        // empty.
        val functionUrl = FunctionUrl(
            channelParams = replacePlaceHolders(sgUrl("uchannel/get-channel-param/{AppId}/{ChannelCode}/{PlanId}")),
            crash = ""
        )

        // Writes to the singleton, which is the same object as this because the constructor is
        // private.
        instance.sdkUrl = SDKUrl(accountUrl, payUrl, functionUrl)
    }

    /**
     * Calling only this leaves sdkUrl uninitialized.
     */
    internal fun initXGUrls() {
    }

}
