/*
 * Runs an in-app purchase from start to finish. It checks the network, creates an order on the
 * server, then sends the payment either to the active channel's own pay or to the payment plugin,
 * and reports the outcome through the caller's PayCallback. The single shared instance keeps a
 * behavior-log StringBuilder that each step appends short markers to. Early exits and the wrapped
 * callbacks call saveBehaviorLog, which writes the log out and clears it. When server verification
 * is requested, internalPayCallback stores a trade record and notifies the server before it
 * reports success.
 */
package com.velberia.shiyou.omnisdk.project.manager

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.NetworkUtils
import com.velberia.shiyou.omnisdk.basic.build.SDK_NAME
import com.velberia.shiyou.omnisdk.basic.md5
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.config.ChannelFunctionName
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.core.db.getUser
import com.velberia.shiyou.omnisdk.core.db.payTradeDao
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.OrderResult
import com.velberia.shiyou.omnisdk.core.entity.PayStatus
import com.velberia.shiyou.omnisdk.core.entity.PayTrade
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.SupportPlatform
import com.velberia.shiyou.omnisdk.core.manager.InitManager
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.plugin.Plugin
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import com.velberia.shiyou.omnisdk.project.buildCreateOrderParams
import com.velberia.shiyou.omnisdk.project.callback.PayCallback
import com.velberia.shiyou.omnisdk.project.constant.PluginNode
import com.velberia.shiyou.omnisdk.project.interfaces.IPay
import com.velberia.shiyou.omnisdk.project.isProductNotCorrect
import com.velberia.shiyou.omnisdk.project.notifyServerChannelPayed
import com.velberia.shiyou.omnisdk.project.saveChannelOrderId
import com.velberia.shiyou.omnisdk.project.utils.BehaviorLogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor

class OrderPayManager : IPay {

    /**
     * Holds the one instance that companion `instance` and `getInstance()` return, so the behavior
     * log and the resolved plugin are shared by every caller.
     */
    private object SingletonHolder {
        val holder = OrderPayManager()
    }

    /**
     * Resolved once, when the instance is built. It stays null when no Google Pay plugin is
     * registered, and omniSDKPay fails with payNoPlugin in that case.
     */
    private val payPlugin: Plugin? = PluginManager.getInstance().getPlugin(PluginNode.GOOGLE_PAY.pluginName)
    /**
     * Shared by pay, createOrder and the callbacks. Markers from one purchase pile up here until
     * saveBehaviorLog writes them out and clears the builder.
     */
    internal val behaviorLog = StringBuilder()
    private val logName = "opl"

    override fun pay(activity: Activity, product: Product, callback: PayCallback) {
        // Drops any markers left over from an earlier purchase that never reached saveBehaviorLog.
        behaviorLog.clear()
        BehaviorLogUtils.writeBehaviorLog(activity, logName, "${System.currentTimeMillis()} start pay")
        LogUtils.i(TAG, "start pay, product: $product ")
        // This failure is reported on the caller's thread. Every later outcome is reported from
        // the IO coroutine or from the channel or plugin callbacks.
        if (!NetworkUtils.isConnected(activity)) {
            callback.onFailure(null, Pair(OmniResponseCode.networkError, null))
            behaviorLog.append("|end,net-error")
            saveBehaviorLog(activity)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            LogUtils.i(TAG, "start create order... ")
            // Only the hashed product id goes into the log, not the raw id.
            behaviorLog.append(product.productId.md5(true))
            val createResultPair = createOrder(activity, product)
            val orderCode = createResultPair.first.first
            LogUtils.i(
                TAG,
                "create code-is: ${createResultPair.first.first}, order-is: ${createResultPair.second}"
            )
            behaviorLog.append("|rc:$orderCode")
            // orderCode is the server's SGResult code, or -1 when createOrder made no usable
            // request. The values 8010 and 2009 are mapped to dedicated response codes, and the
            // server pair is passed along as the second element.
            if (orderCode == 8010) {
                LogUtils.e(TAG, "pay fail, error code 200080")
                callback.onFailure(null, Pair(OmniResponseCode.payFailedProductNoSupport, createResultPair.first))
                behaviorLog.append("|e:200080")
                saveBehaviorLog(activity)
                return@launch
            }
            if (orderCode == 2009) {
                LogUtils.e(TAG, "pay fail, error code 200081")
                callback.onFailure(null, Pair(OmniResponseCode.payFailedNoProduct, createResultPair.first))
                behaviorLog.append("|e:200081")
                saveBehaviorLog(activity)
                return@launch
            }
            val order = createResultPair.second
            // An order is null whenever the server code is not the success code. For example, a
            // reply with code 1001 gives (1001, reason) with no order, and that ends here as
            // payCreateOrderFailed carrying (1001, reason).
            if (orderCode == -1 || order == null) {
                LogUtils.e(TAG, "pay fail, error code 200053")
                callback.onFailure(null, Pair(OmniResponseCode.payCreateOrderFailed, createResultPair.first))
                behaviorLog.append("|e:200053")
                saveBehaviorLog(activity)
                return@launch
            } else {
                behaviorLog.append("|o:${order.orderId}")
                LogUtils.i(TAG, "create order success, start pay")
            }

            // SINGLETON_PAY is checked first and hands the whole payment to the channel.
            // INTEGRATED_PAY, an unsupported channel and no channel at all all end in omniSDKPay;
            // they differ only in the log marker.
            val channel = ChannelManager.getInstance().channel
            if (channel != null) {
                when {
                    channel.isSupported(ChannelFunctionName.SINGLETON_PAY.name) -> {
                        behaviorLog.append("|pc:${SDKInfo.omniChannelName}")
                        LogUtils.debugI(TAG, "pay: channel-pay, SINGLETON_PAY")
                        channel.pay(activity, product, order, internalPayCallback(activity, callback, order))
                    }
                    channel.isSupported(ChannelFunctionName.INTEGRATED_PAY.name) -> {
                        behaviorLog.append("|pi:${SDKInfo.omniChannelName}")
                        LogUtils.debugI(TAG, "pay: channel-pay, INTEGRATED_PAY")
                        omniSDKPay(activity, product, order, callback)
                    }
                    else -> {
                        omniSDKPay(activity, product, order, callback)
                    }
                }
            } else {
                omniSDKPay(activity, product, order, callback)
            }
        }
    }

    /**
     * Forwards to both the channel and the plugin when each is present, so the same callback can
     * be called by both. When neither is present, nothing happens.
     */
    internal fun payApi(context: Context, callback: com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback) {
        ChannelManager.getInstance().channel?.payApi(context, callback)
        payPlugin?.payApi(context, callback)
    }

    private fun omniSDKPay(activity: Activity, product: Product, order: Order, callback: PayCallback) {
        behaviorLog.append("|po")
        behaviorLog.append("|pp:${payPlugin != null}")
        if (payPlugin == null) {
            LogUtils.e(
                TAG,
                SDK_NAME + "SDK Pay Failed, Please check whether the payment plugin is configured in the [project_config.json] file."
            )
            callback.onFailure(order, Pair(OmniResponseCode.payNoPlugin, null))
            behaviorLog.append("|end:p-null")
            saveBehaviorLog(activity)
            return
        }
        // The smart cast after the null check works because payPlugin is a read-only property.
        payPlugin.pay(activity, product, order, internalPayCallback(activity, callback, order))
    }

    /**
     * Wraps the caller's callback so that each channel or plugin result also appends an end marker
     * and saves the behavior log. Each result is tied to the order created in pay.
     */
    private fun internalPayCallback(activity: Activity, callback: PayCallback, order: Order) =
        object : com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback {
            override fun onSuccess(codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>, verifyService: Boolean) {
                // When verifyService is true, only the log is saved here. In this file, the path
                // that then calls callback.onSuccess is onResponseBody with verifyService true.
                if (!verifyService) {
                    callback.onSuccess(order, codeMsg)
                }
                behaviorLog.append("|end:s,$verifyService")
                saveBehaviorLog(activity)
            }

            override fun onFailure(codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>) {
                callback.onFailure(order, codeMsg)
                behaviorLog.append("|end:f,${codeMsg.first.first}-${codeMsg.second?.first}")
                saveBehaviorLog(activity)
            }

            override fun onCancel() {
                callback.onCancel()
                behaviorLog.append("|end:c")
                saveBehaviorLog(activity)
            }

            override fun onResponseBody(
                payResponse: Map<String, Any>,
                codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>,
                verifyService: Boolean
            ) {
                behaviorLog.append("|cr:${verifyService}")
                // Verification does database and network work, so it moves to a new IO coroutine.
                if (verifyService) {
                    CoroutineScope(Dispatchers.IO).launch {
                        when (SDKInfo.omniChannelName) {
                            "transsion" -> {
                                val result = saveChannelOrderId(payResponse)
                                behaviorLog.append("|end:rt,${result}")
                                saveBehaviorLog(activity)
                                LogUtils.i(TAG, "onResponseBody saveChannel result:$result")
                                return@launch
                            }
                        }
                        // The trade is stored with NOTIFY status before the server is told. If the
                        // notify fails, the record stays in the database, because it is deleted
                        // only after a successful notify.
                        val trade = PayTrade(order.orderId, payResponse.toJson(), PayStatus.NOTIFY.ordinal)
                        activity.payTradeDao().insert(trade)
                        val handleResult = notifyServerChannelPayed(
                            payResponse
                        )
                        LogUtils.i(TAG, "notifyServerChannelPayed handleResult: $handleResult")
                        // A failed notify is still reported through onSuccess, but with
                        // payNotifyServiceFailed as the first pair. The channel's second pair is
                        // kept.
                        if (!handleResult) {
                            callback.onSuccess(
                                order,
                                Pair(OmniResponseCode.payNotifyServiceFailed, codeMsg.second)
                            )
                        } else {
                            activity.payTradeDao().delete(trade)
                            LogUtils.debugI(TAG, " notify server success")
                            callback.onSuccess(order, codeMsg)
                        }
                        behaviorLog.append("|end:g,$handleResult")
                        saveBehaviorLog(activity)
                    }
                } else {
                    callback.onSuccess(order, codeMsg)
                    behaviorLog.append("|end:rsf")
                    saveBehaviorLog(activity)
                }
            }
        }

    /**
     * Returns (code, reason) with the created Order, or a null Order when creation failed. Runs on
     * the IO dispatcher and appends its own markers to the shared log.
     */
    internal suspend fun createOrder(context: Context, product: Product): Pair<Pair<Int, String>, Order?> =
        withContext(Dispatchers.IO) {
            behaviorLog.append("|c")
            // Requires a stored user. Without one, the -1 default is returned without any network
            // request.
            val user = getUser(context) ?: return@withContext Pair(Pair(-1, "unknown"), null)
            // The (-1, "unknown") default is what every early exit and every failed request or
            // parse returns. pay treats -1 as payCreateOrderFailed.
            var orderPair: Pair<Pair<Int, String>, Order?> = Pair(Pair(-1, "unknown"), null)
            val requestParams = mutableMapOf<String, Any>()
            var sgResult: SGResult<OrderResult>? = null
            // Only OMNI_EN and SG send a request. OMNI_CN, XG and any other platform return the
            // default at once.
            when (InitManager.getInstance().supportPlatform) {
                SupportPlatform.OMNI_EN, SupportPlatform.SG -> {
                    behaviorLog.append("|en")
                    // A product that fails the check ends with the default pair, and no request is
                    // sent.
                    if (isProductNotCorrect(product)) {
                        behaviorLog.append("|e:params")
                        LogUtils.i(TAG, "createOrder---> product has parameters empty,$product")
                        return@withContext orderPair
                    }
                    requestParams.buildCreateOrderParams(context, user, product)
                    val client = HttpClient().newBuilder()
                        .url(UrlManager.getInstance().sdkUrl.pay.order)
                        .params(HttpProxy.addDefault(requestParams))
                        .addInterceptors(emptyList<Interceptor>() + UserAgentInterceptor())
                        .build()
                    // POST the order request and parse the body as SGResult<OrderResult>
                    try {
                        val response = client.buildRetrofit(client.buildClient(client.interceptors))
                            .create(ApiService::class.java)
                            .post(client.url, client.params)
                        // An unsuccessful HTTP response, an empty body, or a body that fails to
                        // parse all leave sgResult null.
                        if (client.isResponseSuccess(response)) {
                            val jsonData = response.body()?.string()
                            LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                            if (jsonData != null) {
                                try {
                                    sgResult = Gson().fromJson<SGResult<OrderResult>>(
                                        jsonData,
                                        object : TypeToken<SGResult<OrderResult>>() {}.type
                                    )
                                } catch (e: JsonParseException) {
                                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                                } catch (e: Exception) {
                                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                    }
                }
                SupportPlatform.OMNI_CN, SupportPlatform.XG -> {
                    behaviorLog.append("|cn")
                    return@withContext orderPair
                }
                else -> return@withContext orderPair
            }
            LogUtils.i(TAG, "createOrder sgResult：$sgResult")
            behaviorLog.append("|sr:${sgResult != null}")
            // Once a result has parsed, its code replaces -1 even when it is an error code. A
            // matching Order is added only when the code equals the success code and orderInfo is
            // present. So a success code with no orderInfo still gives a null order.
            sgResult?.let {
                orderPair = Pair(Pair(it.code, it.reason), null)
                behaviorLog.append("|rc:${orderPair.first.first}")
                it.takeIf { result ->
                    result.code == OmniResponseCode.success.first
                }?.result?.orderInfo?.let { orderInfo ->
                    behaviorLog.append("|c:s")
                    LogUtils.debugD(TAG, "orderInfo $orderInfo")
                    orderPair = Pair(
                        Pair(it.code, it.reason),
                        Order(
                            orderInfo.tradeNo,
                            orderInfo.extInfo?.toJson() ?: ""
                        )
                    )
                }
            }
            return@withContext orderPair
        }

    /**
     * Writes the accumulated markers as one record under logName, then clears them so the next
     * markers start a fresh record.
     */
    internal fun saveBehaviorLog(activity: Activity) {
        BehaviorLogUtils.saveBehaviorLog(activity, logName, behaviorLog.toString())
        behaviorLog.clear()
    }

    companion object {
        private const val TAG = "OrderPayManager# "
        val instance: OrderPayManager = SingletonHolder.holder
        /**
         * Lets Java callers reach the same instance as `sharedInstance()`.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }
}
