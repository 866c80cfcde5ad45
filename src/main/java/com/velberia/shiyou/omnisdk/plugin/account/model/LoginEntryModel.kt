/*
 * Sends the guest login and the third-party account login to account endpoints taken from
 * UrlManager, and turns each JSON reply into an SGResult<LoginResult>. Both methods follow the
 * same path. They build a parameter map and pass it through HttpProxy.addDefault. They then build
 * a one-off HttpClient with a UserAgentInterceptor, post through a Retrofit ApiService, and parse
 * the body with Gson. Neither method keeps state between calls. Every failure ends in null,
 * whether the response is unsuccessful, the body is missing, the JSON is bad or the network fails;
 * coroutine cancellation is the one exception and is rethrown.
 */
package com.velberia.shiyou.omnisdk.plugin.account.model

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.CancellationException

open class LoginEntryModel(context: Context) : BaseModel(context) {

    /**
     * Logs in by device alone. The map starts with android_id and then takes everything
     * deviceParams() returns, so a deviceParams key also named android_id would replace the first
     * value.
     */
    suspend fun loginGuest(): SGResult<LoginResult>? {
        val params = mutableMapOf<String, Any>(
            Pair("android_id", deviceId)
        ).also {
            it.putAll(deviceParams())
        }

        val url = UrlManager.getInstance().sdkUrl.account.guestLogin
        val requestParams = HttpProxy.addDefault(params)
        // A new builder, OkHttp client and Retrofit instance are made on every call. The
        // interceptor list is an empty list plus UserAgentInterceptor, so that is the only
        // interceptor handed to buildClient.
        val client = HttpClient().newBuilder()
                .url(url)
                .params(requestParams)
                .addInterceptors(emptyList<Interceptor>() + UserAgentInterceptor())
                .build()
        return try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                    .create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                // string() consumes the body, so it is read once into jsonData and that value is
                // reused for the log line and for the parse.
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds LoginResult objects for the nested data rather than
                        // generic maps.
                        Gson().fromJson<SGResult<LoginResult>>(
                                jsonData, object : TypeToken<SGResult<LoginResult>>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                        null
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            // java.util.concurrent.CancellationException is the base of coroutine cancellation, so
            // it is rethrown to let a cancelled caller stop. Every other exception is printed and
            // becomes null.
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            null
        }
    }


    /**
     * Follows the same request flow as loginGuest against the channel account endpoint. The
     * caller's map is copied into a new map first and deviceParams() is added after it, so device
     * values win on any key clash and the caller's map is never modified.
     */
    suspend fun loginWithThirdPartyAccount(thirdPartyAccountInfoMap: Map<String, Any>)
            : SGResult<LoginResult>? {
        val params = mutableMapOf<String, Any>().also {
            it.putAll(thirdPartyAccountInfoMap)
        }
        params.putAll(deviceParams())

        val url = UrlManager.getInstance().sdkUrl.account.channelAccountLogin
        val requestParams = HttpProxy.addDefault(params)
        val client = HttpClient().newBuilder()
                .url(url)
                .params(requestParams)
                .addInterceptors(emptyList<Interceptor>() + UserAgentInterceptor())
                .build()
        return try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                    .create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        Gson().fromJson<SGResult<LoginResult>>(
                                jsonData, object : TypeToken<SGResult<LoginResult>>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                        null
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            null
        }
    }

}
