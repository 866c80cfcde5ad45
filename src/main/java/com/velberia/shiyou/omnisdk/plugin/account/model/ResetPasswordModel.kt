/*
 * Runs a password reset by email as three separate POST requests: request a verification code,
 * check the code, and set a new password for a user id. Each method builds its map, adds the
 * HttpProxy defaults, posts through a fresh HttpClient carrying a UserAgentInterceptor, and parses
 * the reply with Gson into an SGResult. The class declares no fields, so nothing links the steps;
 * a caller must carry the email and the uid from one call to the next. Any failure returns null,
 * apart from coroutine cancellation, which propagates.
 */
package com.velberia.shiyou.omnisdk.plugin.account.model

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.md5
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.entity.UserInfo
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.CancellationException

class ResetPasswordModel(context: Context) : BaseModel(context) {

    /**
     * Only the email is sent. The result type is SGResult<Any>, so whatever data the reply carries
     * is left as Gson's generic maps, lists or primitives.
     */
    suspend fun sendCode(email: String): SGResult<Any>? {
        val params = mutableMapOf<String, Any>(
                Pair("email", email)
        )

        val url = UrlManager.getInstance().sdkUrl.account.getVerificationCode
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
            // A response that isResponseSuccess rejects gives null without its body being read.
            // The caller therefore cannot tell this case apart from a network error or bad JSON.
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        Gson().fromJson<SGResult<Any>>(
                                jsonData, object : TypeToken<SGResult<Any>>() {}.type)
                    } catch (e: JsonParseException) {
                        // JsonParseException covers malformed JSON reported by Gson. The broader
                        // catch below handles anything else thrown while mapping, and both paths
                        // return null.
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
            // Rethrowing cancellation keeps a cancelled coroutine from being reported as an
            // ordinary null failure.
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            null
        }
    }

    /**
     * Sends the email and code together. This is the only step here whose reply data is mapped
     * into a typed entity, UserInfo.
     */
    suspend fun checkCode(email: String, code: String): SGResult<UserInfo>? {
        val params = mutableMapOf<String, Any>(
                Pair("email", email),
                Pair("code", code)
        )

        val url = UrlManager.getInstance().sdkUrl.account.checkVerificationCode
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
                        // Without the TypeToken subclass the generic argument would be erased, and
                        // the data would not be built as UserInfo.
                        Gson().fromJson<SGResult<UserInfo>>(
                                jsonData, object : TypeToken<SGResult<UserInfo>>() {}.type)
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

    /**
     * The uid goes into the map as a boxed Long. The password is sent only as the output of the
     * md5() extension, and orEmpty() puts an empty string in place of a null hash because the
     * map's values must be non-null.
     */
    suspend fun resetPassword(uid:Long, password: String) : SGResult<Any>? {
        val params = mutableMapOf<String, Any>(
                Pair("uid", uid),
                Pair("new_pw", password.md5().orEmpty())
        )

        val url = UrlManager.getInstance().sdkUrl.account.resetPassword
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
                // The body can be consumed only once, so its text is held in jsonData for both
                // logging and parsing.
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        Gson().fromJson<SGResult<Any>>(
                                jsonData, object : TypeToken<SGResult<Any>>() {}.type)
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
            // Every non-cancellation exception, from building the client to the post itself, is
            // printed and turned into null.
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            null
        }
    }
}
