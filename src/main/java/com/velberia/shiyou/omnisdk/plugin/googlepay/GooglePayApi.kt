/*
 * Wraps the Play Billing client as one shared instance that runs a purchase and reports its
 * outcome to a PayCallback. A call to init builds the client and connects. pay then either starts
 * the flow at once or, if the client is not ready, stores the goods and order ids, reconnects, and
 * resumes the flow once setup succeeds. processPay looks up the product details off the main
 * thread and launches the billing screen, whose result arrives in mPurchasesUpdatedListener.
 * Finished purchases are consumed or acknowledged and turned into success or failure callbacks,
 * and checkOwnedProducts runs the same handling over purchases already held, reporting only
 * through the callback it is given.
 */
package com.velberia.shiyou.omnisdk.plugin.googlepay

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.getString
import com.velberia.shiyou.omnisdk.basic.showLongToast
import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.db.getUser
import com.velberia.shiyou.omnisdk.core.entity.SkuType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GooglePayApi {

    /**
     * The holder object keeps the single GooglePayApi, and the companion reads it, so instance and
     * sharedInstance return the same object.
     */
    private object SingletonHolder {
        val instance: GooglePayApi = GooglePayApi()
    }

    companion object {
        val instance: GooglePayApi = SingletonHolder.instance
        @JvmName("sharedInstance") fun getInstance() = instance

        private const val TAG: String = "GooglePay＃"
    }


    /**
     * Null until init runs; every billing call uses safe calls, so before init they do nothing.
     */
    private var mBillingClient: BillingClient? = null

    /**
     * The goods and order ids are kept only while a pay call waits for the connection;
     * startBillingClientConnection reads them back and destroy clears them.
     */
    private var mGoodsId: String? = null

    private var mOrderId: String? = null

    /**
     * Set by each pay call and kept afterwards, so results from the listener and later failures go
     * to the latest caller.
     */
    private var mPayCallback: PayCallback? = null

    /**
     * Fixed at INAPP, so both the listener and the payment resumed after reconnecting take the
     * consumable path.
     */
    private val mCurrentPayType: SkuType = SkuType.INAPP

    /**
     * Receives the outcome of every launchBillingFlow. OK with purchases hands them on for
     * consuming, while OK with an empty or null list fails, as does any unlisted code. A user
     * cancel reports cancel, and an already owned item reports the owned failure code.
     */
    private val mPurchasesUpdatedListener: PurchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
            val debugMsg = billingResult.debugMessage
            val responseCode = billingResult.responseCode
            LogUtils.d(TAG, "PurchasesUpdatedListener onPurchasesUpdated $debugMsg,code:$responseCode")
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    if (!list.isNullOrEmpty()) {
                        if (mCurrentPayType == SkuType.SUBS) {
                            handleSubsPurchase(list, false)
                        } else {
                            handlePurchase(list, false)
                        }
                    } else {
                        notifyPayFailed()
                    }
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    notifyPayCancel()
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    notifyPayOwen()
                }
                else -> {
                    notifyPayFailed()
                }
            }
        }
    }

    /**
     * Must run before pay or checkOwnedProducts; pending purchases are enabled and the listener is
     * attached on the builder before the connection starts.
     */
    fun init(activity: Activity) {
        LogUtils.debugI(TAG, "billingClient init")
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(mPurchasesUpdatedListener)
                .build()
        startBillingClientConnection(activity)
    }

    /**
     * Starts a connection only when a client exists and is not ready, so a repeated call while
     * connected does nothing. With isNoReadyAndInitAutoPay true, a successful setup resumes the
     * stored payment, while a failed setup only shows a toast and fires no callback.
     */
    private fun startBillingClientConnection(activity: Activity, isNoReadyAndInitAutoPay: Boolean = false) {
        if (mBillingClient != null && !mBillingClient!!.isReady) {
            mBillingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    LogUtils.i(TAG, "startBillingClientConnection init onBillingSetupFinished $billingResult")
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        "omni_gp_connect_failed_tip".getString(activity).showLongToast(activity)

                    } else {
                        // 如果在请求支付时，客户端未准备
                        if (isNoReadyAndInitAutoPay) {
                            // Both stored ids must be non-empty to resume; otherwise the waiting
                            // caller gets the plain pay-failed code.
                            if (!mGoodsId.isNullOrEmpty() && !mOrderId.isNullOrEmpty()) {
                                processPay(activity, mGoodsId!!, mOrderId!!, mCurrentPayType)
                            } else {
                                LogUtils.i(TAG, "startBillingClientConnection init onBillingSetupFinished purchase info is null")
                                notifyPayFailed()
                            }
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                    LogUtils.i(TAG, "startBillingClientConnection init onBillingServiceDisconnected ")
                }
            })
        }
    }

    /**
     * Queries owned one-time products and then subscriptions synchronously, passing each list with
     * isHistory true so that only the given callback hears successes and failures stay silent. A
     * non-OK or missing query result skips that type, but the subscription query still runs.
     */
    fun checkOwnedProducts(callback: PayCallback) {
        val result = mBillingClient?.queryPurchases(BillingClient.SkuType.INAPP)
        val purchasesList = result?.purchasesList
        LogUtils.debugI(TAG, "checkOwnedProducts code = ${result?.responseCode} , purchasesList = $purchasesList")
        if (result != null) {
            when {
                result.responseCode == BillingClient.BillingResponseCode.OK -> {
                    handlePurchase(purchasesList, true, callback)
                }
            }
        }

        querySubscriptions(callback)
    }

    private fun querySubscriptions(callback: PayCallback?) {
        val result = mBillingClient?.queryPurchases(BillingClient.SkuType.SUBS)
        val purchasesList = result?.purchasesList
        LogUtils.debugI(TAG, "querySubscriptions code = ${result?.responseCode} , getPurchasesList = $purchasesList")
        if (result != null) {
            when {
                result.responseCode == BillingClient.BillingResponseCode.OK -> {
                    handleSubsPurchase(purchasesList, true, callback)
                }
            }
        }
    }

    /**
     * Google play 消耗品消费
     * @param list Purchase list
     * @param isHistory Boolean 游戏初始化（获取未增加的订单）
     * @param callback PayCallback?
     */
    private fun handlePurchase(list: List<Purchase>?, isHistory: Boolean, callback: PayCallback? = null) {
        // Every purchase in the list is consumed whatever its purchase state, and each consume
        // reports on its own, so a list of three purchases can produce three callbacks.
        list?.forEach { purchase ->
            LogUtils.debugI(TAG, "handPurchase: $purchase ,isSilent: $isHistory")
            val consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
            mBillingClient?.consumeAsync(
                    consumeParams
            ) { result, _ ->
                LogUtils.debugD(TAG, "handlePurchase consumeAsync. result: $result")
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(TAG, "handlePurchase consumeAsync Consumption success")
                    // For a live purchase the success goes to mPayCallback; for the history scan
                    // it goes to the callback passed in.
                    notifyPaySuccess(isHistory, purchase, callback)
                } else {
                    LogUtils.d(TAG, "handlePurchase consumeAsync Consumption fail")
                    // Consume failures during the history scan are only logged.
                    if (!isHistory) {
                        notifyPayFailed()
                    }
                }

            }
        }
    }

    /**
     * Google play 消费 消耗品订阅通知
     * @param list Purchase list
     * @param isHistory Boolean 游戏初始化（获取未增加的订单）
     * @param callback PayCallback?
     */
    private fun handleSubsPurchase(list: List<Purchase>?, isHistory: Boolean, callback: PayCallback? = null) {
        list?.forEach { purchase ->
            LogUtils.debugI(TAG, "handleSubsPurchase: $purchase ,isSilent: $isHistory")
            // Only purchased subscriptions not yet acknowledged are acknowledged; already
            // acknowledged or pending ones produce no callback at all.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged) {
                    val acknowledegParam =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                    mBillingClient?.acknowledgePurchase(
                            acknowledegParam
                    ) { result ->
                        LogUtils.debugD(TAG, "handleSubsPurchase consumeAsync. result: $result")
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            LogUtils.d(TAG, "handleSubsPurchase consumeAsync Consumption success")
                            notifyPaySuccess(isHistory, purchase, callback)
                        } else {
                            LogUtils.d(TAG, "handleSubsPurchase consumeAsync Consumption fail")
                            if (!isHistory) {
                                notifyPayFailed()
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * [skuType] 本次支付的GooGle play IAP类型
     */
    fun pay(activity: Activity, ggGoodsId: String, orderId: String, skuType: SkuType, callback: PayCallback) {
        // Stored before the readiness check so that the deferred path can still report to this
        // caller.
        mPayCallback = callback
        if (mBillingClient?.isReady == true) {
            processPay(activity, ggGoodsId, orderId, skuType)
        } else {
            // The skuType argument is not stored here, so the resumed flow uses mCurrentPayType
            // instead.
            mGoodsId = ggGoodsId
            mOrderId = orderId
            startBillingClientConnection(activity, true)
        }

    }

    /**
     * Runs in an IO coroutine and reports an init failure (payInitFailed) if the client is missing
     * or not ready at that moment.
     */
    private fun processPay(activity: Activity, ggGoodsId: String, orderId: String, skuType: SkuType) {
        CoroutineScope(Dispatchers.IO).launch {

            if (mBillingClient == null || true != mBillingClient?.isReady) {
                notifyPayFailed(false)
                return@launch
            }

            // The user record supplies cpUid, which becomes the account id on the billing flow.
            val cpUid = getUser(activity)!!.cpUid

            // Both ids go into the details query, but only the entry whose sku equals ggGoodsId is
            // used below; if none matches, the payment fails.
            val skuList = listOf(ggGoodsId, orderId)
            val skuDetailsParams =
                    SkuDetailsParams.newBuilder().apply {
                        if (skuType == SkuType.SUBS) {
                            setSkusList(skuList).setType(BillingClient.SkuType.SUBS) // subscription IAP
                        } else {
                            setSkusList(skuList).setType(BillingClient.SkuType.INAPP) // Consumable
                        }
                    }


            mBillingClient?.querySkuDetailsAsync(skuDetailsParams.build()) { billingResult, skuDetailsList ->
                LogUtils.i(TAG, "onSkuDetailsResponse code = ${billingResult.responseCode} , msg = ${billingResult.debugMessage}, skuDetailsList = $skuDetailsList")
                // 先挑选出对应的GoodsSku
                val skuList = skuDetailsList
                if (skuList.isNullOrEmpty()) {
                    notifyPayFailed()
                    return@querySkuDetailsAsync
                }

                var skuDetails: SkuDetails? = null
                for (item in skuList) {
                    LogUtils.debugI(TAG, "onSkuDetailsResponse skuDetails = $item")
                    if (ggGoodsId == item.sku) {
                        skuDetails = item
                        break
                    }
                }
                if (skuDetails != null) {
                    val billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setObfuscatedProfileId(orderId)
                                    .setObfuscatedAccountId(cpUid)
                                    .setSkuDetails(skuDetails)
                                    .build()

                    // The outcome of the billing screen is not read here; it comes back through
                    // mPurchasesUpdatedListener.
                    mBillingClient?.launchBillingFlow(activity, billingFlowParams)
                } else {
                    notifyPayFailed()
                }
            }
        }
    }

    /**
     * Ends the connection only if it is ready and clears the stored ids; the client reference and
     * mPayCallback are left as they are.
     */
    fun destroy() {
        LogUtils.i(TAG, "destroy")
        if (mBillingClient?.isReady == true) {
            mBillingClient?.endConnection()
        }
        mOrderId = null
        mGoodsId = null
    }

    /**
     * The default true gives payFailed, and only processPay passes false, which gives
     * payInitFailed; both carry ResponseCode.payFailed.
     */
    private fun notifyPayFailed(isInit: Boolean = true) {
        if (isInit) {
            mPayCallback?.onFailure(Pair(OmniResponseCode.payFailed, ResponseCode.payFailed))
        } else {
            mPayCallback?.onFailure(Pair(OmniResponseCode.payInitFailed, ResponseCode.payFailed))
        }
    }

    private fun notifyPayOwen() {
        mPayCallback?.onFailure(Pair(OmniResponseCode.payOwned, ResponseCode.payOwned))
    }

    private fun notifyPayCancel() {
        mPayCallback?.onCancel()
    }

    private fun notifyPaySuccess(isHistory: Boolean, purchase: Purchase, callback: PayCallback? = null) {

        // The signed JSON and its signature are passed on exactly as Play returned them, and
        // order_id falls back to an empty string when the purchase carries no profile id.
        val map = mapOf(
                "signed_data" to purchase.originalJson,
                "google_signature" to purchase.signature,
                "order_id" to (purchase.accountIdentifiers?.obfuscatedProfileId ?: "")
        )

        // History results yield only onResponseBody with the consume-success code, while live ones
        // yield onSuccess and then onResponseBody, both with paySuccess.
        if (isHistory) {
            callback?.onResponseBody(map, Pair(OmniResponseCode.payConsumeSuccess, ResponseCode.consumeSuccess))
        } else {
            mPayCallback?.onSuccess(Pair(OmniResponseCode.paySuccess, ResponseCode.paySuccess), true)
            mPayCallback?.onResponseBody(map, Pair(OmniResponseCode.paySuccess, ResponseCode.paySuccess))
        }

    }

}
