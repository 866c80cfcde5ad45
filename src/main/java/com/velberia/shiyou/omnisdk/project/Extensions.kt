/*
 * Payment and order helpers for the SDK's project layer. Two suspend calls post payment data to
 * server endpoints, and a group of map extensions assembles the create-order parameters. Both
 * network calls build an HttpClient with default params and a user-agent interceptor, send a POST
 * through Retrofit's ApiService, and parse the JSON body into SGResult with Gson. addParam is the
 * shared filter that drops null and empty-string values, so optional fields are left out instead
 * of being sent blank.
 */
package com.velberia.shiyou.omnisdk.project

import android.content.Context
import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils
import com.velberia.shiyou.omnisdk.basic.getDeviceId
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * The flag is read as text and parsed. Any value other than "true", ignoring case, gives false,
 * and so does a missing key because of the "false" default.
 */
fun SDKInfo.isOpenCrashActivity(): Boolean {
    return getValue("isOpenCrashActivity", "false").toBoolean()
}

// Notifies the server that the channel payment has completed.
suspend fun notifyServerChannelPayed(payResponse: Map<String, Any>): Boolean {
    // saveChannelOrderId builds the same client; only the endpoint differs.
    val client = HttpClient().newBuilder()
        .url(UrlManager.getInstance().sdkUrl.pay.channelPayNotify)
        .params(HttpProxy.addDefault(payResponse))
        .addInterceptors(listOf(UserAgentInterceptor()))
        .build()
    // This stays null unless a successful response with a parsable body arrives. The function
    // returns only whether it was set, so the server's result code inside SGResult is not checked.
    var notifyRespData: SGResult<Any>? = null
    try {
        val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
        val response: Response<ResponseBody> = service.post(client.url, client.params)
        // A non-success response skips parsing and leaves the result null, so the call returns
        // false.
        if (client.isResponseSuccess(response)) {
            val jsonData = response.body()?.string()
            LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
            if (jsonData != null) {
                try {
                    notifyRespData = Gson().fromJson<SGResult<Any>>(jsonData, object : TypeToken<SGResult<Any>>() {}.type)
                } catch (e: JsonParseException) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                } catch (e: Exception) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                }
            }
        }
    } catch (e: Exception) {
        // Request errors are caught here, so callers get false instead of an exception.
        e.printDebugStackTrace()
    }
    return notifyRespData != null
}

/**
 * 上报CP需要的渠道订单号
 */
suspend fun saveChannelOrderId(payResponse: Map<String, Any>): SGResult<Any>? {
    val client = HttpClient().newBuilder()
        .url(UrlManager.getInstance().sdkUrl.pay.saveChannelOrderId)
        .params(HttpProxy.addDefault(payResponse))
        .addInterceptors(listOf(UserAgentInterceptor()))
        .build()
    try {
        val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
        val response: Response<ResponseBody> = service.post(client.url, client.params)
        if (client.isResponseSuccess(response)) {
            val jsonData = response.body()?.string()
            LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
            if (jsonData != null) {
                // Unlike notifyServerChannelPayed, this returns the parsed SGResult so callers can
                // read the server's data. A parse failure gives null.
                return try {
                    Gson().fromJson<SGResult<Any>>(jsonData, object : TypeToken<SGResult<Any>>() {}.type)
                } catch (e: JsonParseException) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                } catch (e: Exception) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                }
            }
        }
        // Reached when the response is not a success or has no body.
        return null
    } catch (e: Exception) {
        e.printDebugStackTrace()
    }
    // Reached only after an exception during the request.
    return null
}

/**
 * For example, model X1 on release 13 gives "X1,13".
 */
fun buildDeviceModel(): String {
    return Build.MODEL + "," + Build.VERSION.RELEASE
}
//////////////////////////////////////////////////////////////////////////////////////////////////////

fun MutableMap<String, Any>.addParam(name: String, value: Any?) {
    // Null and empty strings are skipped. Whitespace-only strings and non-string values such as 0
    // are still put, and a repeated name overwrites the earlier value.
    if (null == value) {
        return
    }
    if (value is String && value.isEmpty()) {
        return
    }
    put(name, value)
}

fun MutableMap<String, Any>.addExtInfo() {
    // With no current channel nothing is added. Otherwise the channel's ext info still goes
    // through addParam's null and empty filter.
    ChannelManager.getInstance().channel?.let {
        addParam("channel_ext_info", it.channelPayExtInfo)
    }
}

/**
 * Returns true if any of the four fields is null or empty. For example, a product with an empty
 * roleId is rejected even when the other fields are set.
 */
fun isProductNotCorrect(product: Product) =
    product.productId.isNullOrEmpty() || product.productDesc.isNullOrEmpty() ||
        product.serverId.isNullOrEmpty() || product.roleId.isNullOrEmpty()

/**
 * Create order params to server.
 */
fun MutableMap<String, Any>.buildCreateOrderParams(context: Context, user: User, product: Product) {
    // Any field here that is null or empty is omitted by addParam. order_type comes from the
    // payChannelCode config value.
    addParam("device_id", SharePreferenceUtils.getDeviceId())
    addParam("client_plat", "android")
    addParam("phone_model", buildDeviceModel())
    addParam("uid", user.authUserId)
    addParam("cp_uid", user.cpUid)
    addParam("server_id", product.serverId)
    addParam("role_id", product.roleId)
    addParam("goods_id", product.productId)
    addParam("pay_description", product.productDesc)
    addParam("access_token", user.tokenId)
    addParam("notify_cp_url", product.gameCallbackUrl)
    addParam("cp_order_id", product.gameTradeNo)
    addParam("order_type", SDKInfo.getValue("payChannelCode"))
    // channel_ext_info is added last, only when a channel is present.
    addExtInfo()
}
