package com.velberia.shiyou.omnisdk.core.manager

/**
 * This is the one shared instance, because the private constructor blocks any other.
 */
class UrlManager private constructor() {

    private object SingletonHolder {
        val holder = UrlManager()
    }

    companion object {
        val instance: UrlManager = SingletonHolder.holder
    }

    /**
     * Reading this before initSGUrls has run throws UninitializedPropertyAccessException.
     */
    lateinit var sdkUrl: SDKUrl

    /**
     * Every URL is built from SDKInfo at call time, so SDKInfo must be filled first; later changes
     * are not picked up until this is called again.
     */
    internal fun initSGUrls() {
        val accountUrl = AccountUrl(
            getAutonym = sgUrl("uout/auth/android_id/gene"),
            getAccount = sgUrl("uout/info/new_relate_type"),
            loginManual = sgUrl("uout/auth/android/device"),
            getAccountInfo = sgUrl("uout/info/get"),
            phoneRegister = sgUrl("uout/auth/regist"),
            loginPassword = sgUrl("uout/auth/email"),
            sendLoginRequestInfo = sgUrl("uchannel/auth/login"),
            sendCaptcha = sgUrl("uout/auth/send_code"),
            checkVerifyCode = sgUrl("uout/auth/check_code"),
            resetPassword = sgUrl("uout/auth/reset_pw"),
            bindAccount = sgUrl("uout/new_relate/email"),
            getCertifiedAccount = sgUrl("uchannel/relate/bind/{AppId}/{ChannelId}/{PlanId}"),
            logout = sgUrl("uout/auth/logout")
        )

        // The channel code differs here: channelPay prefers the payChannelCode setting, while
        // obtainServiceUrl always uses omniChannelId.
        val payUrl = PayUrl(
            createOrder = sgUrl("pchannel/order/create"),
            channelPay = replacePlaceHolders(sgUrl("pchannel/order/channel_pay/{AppId}/{ChannelCode}/{mode}/1")),
            obtainServiceUrl = populated(sgUrl("pchannel/all_powerful/{AppId}/{ChannelCode}/{PlanId}/saveChannelOrderId"))
        )

        val functionUrl = FunctionUrl(
            obtainPlatformPayStatus = replacePlaceHolders(sgUrl("uchannel/get-channel-param/{AppId}/{ChannelCode}/{PlanId}")),
            getAPK99UUserCenterShow = ""
        )

        instance.sdkUrl = SDKUrl(accountUrl, payUrl, functionUrl)
    }

    internal fun initXGUrls() {
    }

}
