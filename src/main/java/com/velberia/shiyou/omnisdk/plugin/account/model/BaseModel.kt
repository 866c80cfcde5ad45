/*
 * Sends account requests to the SDK backend and turns the JSON replies into SGResult objects. Each
 * suspend method builds a parameter map, passes it through HttpProxy.addDefault, and sets up an
 * HttpClient with an endpoint from UrlManager and a UserAgentInterceptor. It then calls ApiService
 * and parses the body with Gson. The device id is shared through SharePreferenceUtils:
 * getDeviceBoundState fills it in when blank, and later deviceParams calls read that stored value.
 * Failed calls, unsuccessful responses, missing bodies and parse errors all end in null, while
 * cancellation is rethrown instead.
 */
package com.velberia.shiyou.omnisdk.plugin.account.model

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.DeviceUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.entity.BoundState
import com.velberia.shiyou.omnisdk.core.entity.LoginResult
import com.velberia.shiyou.omnisdk.core.entity.SGResult
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import okhttp3.Interceptor
import java.util.concurrent.CancellationException

/**
 * Open for subclassing, so subclasses inherit context, deviceParams and these request methods.
 */
open class BaseModel(val context: Context) {

    /**
     * Computed on every access, so each deviceParams call asks DeviceUtils again instead of
     * caching a value.
     */
    private val phoneModel: String get() = DeviceUtils.getPhoneModel()

    /**
     * Reads the stored preference on each access and never generates an id itself, so it stays
     * blank until getDeviceBoundState stores one.
     */
    val deviceId: String
        get() {
            return SharePreferenceUtils.deviceId
        }

    /**
     * Callers put this map on the right of +, so on a key clash these values win; a caller map
     * with its own device_id would have it replaced.
     */
    fun deviceParams(): Map<String, Any> {
        return mapOf(
            "client_plat" to "android",
            "phone_model" to phoneModel,
            "device_id" to deviceId
        )
    }

    suspend fun getDeviceBoundState(): SGResult<BoundState>? {
        // A blank stored id is replaced by one from DeviceUtils and saved, so later deviceParams
        // calls send the same id rather than the blank value.
        var deviceId = this.deviceId
        if (deviceId.isBlank()) {
            deviceId = DeviceUtils.getDeviceId(context)
            SharePreferenceUtils.deviceId = deviceId
        }
        val params = HttpProxy.addDefault(mapOf("device_id" to deviceId))
        // A one-element list holding only the user-agent interceptor.
        val interceptors = emptyList<Interceptor>() + UserAgentInterceptor()
        val client = HttpClient().newBuilder()
            .url(UrlManager.instance.sdkUrl.account.deviceBoundState)
            .params(params)
            .addInterceptors(interceptors)
            .build()
        try {
            // Client and Retrofit setup sit inside the try, so setup errors also end as null
            // instead of escaping.
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            // Requests without parameters go through the plain GET overload
            val response = if (client.params.isEmpty()) {
                service.get(client.url)
            } else {
                service.get(client.url, client.params)
            }
            // An unsuccessful response skips parsing and falls through to the null return.
            if (client.isResponseSuccess(response)) {
                val json = response.body()?.string()
                LogUtils.debugD(client.TAG, "get-jsonData: $json")
                if (json != null) {
                    // The anonymous TypeToken keeps the generic SGResult<BoundState> type for
                    // Gson; any parse exception is logged and turned into null.
                    return try {
                        Gson().fromJson<SGResult<BoundState>>(
                            json,
                            object : TypeToken<SGResult<BoundState>>() {}.type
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
            // Cancellation has to propagate so the calling coroutine actually stops; catching it
            // here would disguise a cancelled job as an ordinary null result.
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            return null
        }
    }

    /**
     * Fetches user info by GET, with the same parsing and null-on-failure behaviour as
     * getDeviceBoundState.
     */
    suspend fun getUserInfo(tokenId: String, uid: Long): SGResult<LoginResult>? {
        // Example: tokenId "t1" and uid 7 give access_token, uid, client_plat, phone_model and
        // device_id before addDefault; device_id is blank if no id was stored yet.
        val params = HttpProxy.addDefault(
            mapOf("access_token" to tokenId, "uid" to uid) + deviceParams()
        )
        val interceptors = emptyList<Interceptor>() + UserAgentInterceptor()
        val client = HttpClient().newBuilder()
            .url(UrlManager.instance.sdkUrl.account.userInfo)
            .params(params)
            .addInterceptors(interceptors)
            .build()
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            // Requests without parameters go through the plain GET overload
            val response = if (client.params.isEmpty()) {
                service.get(client.url)
            } else {
                service.get(client.url, client.params)
            }
            if (client.isResponseSuccess(response)) {
                val json = response.body()?.string()
                LogUtils.debugD(client.TAG, "get-jsonData: $json")
                if (json != null) {
                    return try {
                        Gson().fromJson<SGResult<LoginResult>>(
                            json,
                            object : TypeToken<SGResult<LoginResult>>() {}.type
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
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            return null
        }
    }

    /**
     * Logs in by POST with a caller-supplied channel user map; unlike the GET methods there is no
     * branch for empty parameters.
     */
    suspend fun loginWithChannelUser(channelUserInfoMap: Map<String, Any>): SGResult<LoginResult>? {
        val params = HttpProxy.addDefault(channelUserInfoMap + deviceParams())
        val interceptors = emptyList<Interceptor>() + UserAgentInterceptor()
        val client = HttpClient().newBuilder()
            .url(UrlManager.instance.sdkUrl.account.channelAccountLogin)
            .params(params)
            .addInterceptors(interceptors)
            .build()
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            val response = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val json = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $json")
                if (json != null) {
                    return try {
                        Gson().fromJson<SGResult<LoginResult>>(
                            json,
                            object : TypeToken<SGResult<LoginResult>>() {}.type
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
            if (e is CancellationException) throw e
            e.printDebugStackTrace()
            return null
        }
    }
}
