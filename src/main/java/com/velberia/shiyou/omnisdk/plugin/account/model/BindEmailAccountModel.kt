/*
 * Binds an email and password to an existing account identified by uid, reusing the inherited
 * deviceParams and the same build, call and parse sequence as the base requests. The password is
 * hashed with md5 before sending. The reply is parsed into SGResult<Any>, so only the generic
 * result fields are typed. Failures other than cancellation give null.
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
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import okhttp3.Interceptor
import java.util.concurrent.CancellationException

/**
 * Adds only bind; the rest of its behaviour comes from EmailLoginModel.
 */
class BindEmailAccountModel(context: Context) : EmailLoginModel(context) {

    suspend fun bind(uid: Long, email: String, password: String): SGResult<Any>? {
        // The password goes out as its md5 hash, and orEmpty sends an empty string if the hash is
        // null; auth_type is fixed at 2 here, and device fields come last so they win on duplicate
        // keys.
        val params = HttpProxy.addDefault(
            mapOf(
                "uid" to uid,
                "email" to email,
                "password" to password.md5().orEmpty(),
                "auth_type" to 2
            ) + deviceParams()
        )
        val interceptors = emptyList<Interceptor>() + UserAgentInterceptor()
        val client = HttpClient().newBuilder()
            .url(UrlManager.instance.sdkUrl.account.bindEmailAccount)
            .params(params)
            .addInterceptors(interceptors)
            .build()
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            // Sent as a POST with the full parameter map; there is no fallback for empty
            // parameters.
            val response = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val json = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $json")
                if (json != null) {
                    return try {
                        // Parsed as SGResult<Any>, so the payload stays untyped for the caller;
                        // any parse exception is logged and gives null.
                        Gson().fromJson<SGResult<Any>>(
                            json,
                            object : TypeToken<SGResult<Any>>() {}.type
                        )
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                        null
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                        null
                    }
                }
            }
            return null
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation reaches the caller instead of being reported as a
            // null result.
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            return null
        }
    }
}
